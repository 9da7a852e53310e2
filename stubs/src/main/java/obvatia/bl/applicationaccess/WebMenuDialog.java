// Stand-in for the ERP domain library: a web dialog placed in a web menu group, with its BI content options.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class WebMenuDialog extends PersistentObject {

    private WebDialog dialog;
    private boolean showForResidentialCustOnly;
    private boolean showForGarmentCustOnly;
    private int biWebPortalContent;
    private int biFilter;
    private int biContentType;
    private String biAnalysis;
    private int optionsPrintExport;
    private boolean biShowPrompt;

    public WebMenuDialog() {
    }

    public WebMenuDialog(long id) {
        super(id);
    }

    public WebDialog getDialog() {
        return dialog;
    }

    public void setDialog(WebDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isShowForResidentialCustOnly() {
        return showForResidentialCustOnly;
    }

    public boolean isShowForGarmentCustOnly() {
        return showForGarmentCustOnly;
    }

    public int getBiWebPortalContent() {
        return biWebPortalContent;
    }

    public int getBiFilter() {
        return biFilter;
    }

    public int getBiContentType() {
        return biContentType;
    }

    public String getBiAnalysis() {
        return biAnalysis;
    }

    public void setBiAnalysis(String biAnalysis) {
        this.biAnalysis = biAnalysis;
    }

    public int getOptionsPrintExport() {
        return optionsPrintExport;
    }

    public boolean isBiShowPrompt() {
        return biShowPrompt;
    }
}
