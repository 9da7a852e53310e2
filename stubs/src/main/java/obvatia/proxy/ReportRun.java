// Stand-in for the ERP application server: the parameter rows stored for one report run.
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ReportParam;

import java.util.ArrayList;
import java.util.List;

public class ReportRun extends PersistentObject {

    private ArrayList<ReportParam> parameters = new ArrayList<>();

    public List<ReportParam> getParameters() {
        return parameters;
    }

    public void setParameters(ArrayList<ReportParam> parameters) {
        this.parameters = parameters;
    }
}
