/*
 * Keeps a garment's scans, the scan the user selected and a PrimeFaces timeline built from the
 * scans. updateTimeline has to be called after setScans, because setting the scans does not
 * rebuild the model.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOResidentialItemScan;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.primefaces.model.timeline.TimelineEvent;
import org.primefaces.model.timeline.TimelineModel;

/**
 * The scan history of a residential garment, shown as a timeline.
 */
@Named
@ViewScoped
public class ViewResidentialGarmentScansForm implements Serializable {

	/**
	 * Starts empty, not null.
	 */
	private List<DTOResidentialItemScan> scans = new ArrayList<>();
	private DTOResidentialItemScan selectedScan;
	private TimelineModel<DTOResidentialItemScan, Object> timelineModel = new TimelineModel<>();

	/**
	 * Builds the timeline with one event per scan, at the time of the scan.
	 */
	public void updateTimeline() {
		// A new model each time, so events from an earlier list never remain.
		timelineModel = new TimelineModel<>();
		if (scans == null) {
			// A null list leaves an empty timeline.
			return;
		}
		for (DTOResidentialItemScan scan : scans) {
			// Scans without a timestamp are left out, because calling toLocalDateTime on null
			// would throw.
			if (scan.getScanTimestamp() == null) {
				continue;
			}
			timelineModel.add(TimelineEvent.<DTOResidentialItemScan>builder()
					.data(scan)
					.title(scan.getTransactionTypeDescription())
					.startDate(scan.getScanTimestamp().toLocalDateTime())
					.build());
		}
	}

	public List<DTOResidentialItemScan> getScans() {
		return scans;
	}

	public void setScans(List<DTOResidentialItemScan> scans) {
		this.scans = scans;
	}

	public DTOResidentialItemScan getSelectedScan() {
		return selectedScan;
	}

	public void setSelectedScan(DTOResidentialItemScan selectedScan) {
		this.selectedScan = selectedScan;
	}

	public TimelineModel<DTOResidentialItemScan, Object> getTimelineModel() {
		return timelineModel;
	}
}
