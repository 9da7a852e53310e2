/*
 * Loads a customer's patient figures for one year in a thirteen-period layout and supplies the
 * export and report settings for that view. On construction it applies month and year passed as
 * flash attributes by the previous request. initPatientDays then builds the period choices and
 * fetches the rows through the customer manager for the session's customer and web user. The
 * inherited isDays and isAdjust flags pass into the fetch and the report parameters, and they
 * choose the export file name and title.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PatientDay;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public abstract class AbstractPatientsPerPeriod extends AbstractPatientsForm{
   private ArrayList<SelectItem> periods;
   private List<PatientDay> patientDay;

    public List<PatientDay> getPatientDay() {
        return patientDay;
    }

    public void setPatientDay(List<PatientDay> patientDay) {
        this.patientDay = patientDay;
    }
    
   @PostConstruct
  public void postConstruct(){
      setPrintReportIcon(true);
      // Flash values from the previous request override the inherited month and year. A missing
      // key leaves that value unchanged.
      Integer monthI = (Integer)Faces.getFlashAttribute("month");
      Integer yearI = (Integer)Faces.getFlashAttribute(("year"));
      if(monthI!=null)
         setMonth(monthI);
      if(yearI!=null)
         setYear(yearI);
      
      initPatientDays();
  }
  
   public void initPatientDays(){
       Locale locale = (Locale)Utils.getSession().getAttribute("webUserLocale");
        
            // The period choices, values and labels 1 to 13, are built before the fetch, so they
            // exist even when loading fails.
            setPeriods(new ArrayList<SelectItem>());
            for(int i=0; i<13; i++)
               getPeriods().add(new SelectItem(i+1, String.valueOf(i+ 1)));

      try{
           // The true after getMonth() is the only argument that differs from the per-month form's
           // call.
           List<PatientDay> pd = ProxyAppServer.getInstance().getCustomerMgr(null).getAllPatientDaysPerYearCustomerWeb(getYear(), Utils.getCurrentCustomer().getID(), false, 0, 0, Utils.getCurrentWebUser().getID(), true, isAdjust(), getMonth(), true, isDays(), locale); 
           // A null result is turned into NoDataFoundException so handleException reports it, and
           // patientDay keeps its earlier value.
           if(pd==null)
             throw new NoDataFoundException("","");            
            setPatientDay(pd);
      }catch(Throwable t){
         WEBUtilities.handleException("Retrieve patient days", t, FacesContext.getCurrentInstance());
      }      
       
  }  
   
      public String printReport(){
       HttpSession session = Utils.getSession();
       WEBUser webuser = (WEBUser)session.getAttribute("webuser");
       Customer customerItem = (Customer)session.getAttribute("customer");
       Locale userLocale = (Locale)session.getAttribute("customerlocale");
               
        try{
           ReportEngineNew ren = new ReportEngineNew("PatientAndPatientDays.rpt");
           ren.setParameter("{?PARAM_CUSTOMER_ID}",String.valueOf(customerItem.getID()));
           ren.setParameter("{?PARAM_YEAR}",String.valueOf(this.getYear()));
           ren.setParameter("{?PARAM_WEEKS_IN_YEAR}",String.valueOf(ABSDateUtils.getWeeksInYear(this.getYear(), userLocale)));
           // "-2" separates this report run from the per-month form, which sends "-1". The other
           // parameters match the per-month report.
           ren.setParameter("{?PARAM_QUARTER}","-2");
           ren.setParameter("{?PARAM_LANGUAGECODE}",String.valueOf(webuser.getLanguage().getCode()));
           ren.setParameter("{?PARAM_DAYS}",String.valueOf(this.isDays()));
           ren.setParameter("{?PARAM_ADJUSTED}",String.valueOf(this.isAdjust()));
           ren.setParameter("{?PARAM_WEBUSER_ID}",String.valueOf(webuser.getID()));
           ReportUtils.printReport(ren);
        }catch( Exception t ){
             logger.error("",t);
            WEBUtilities.handleException("Patient Days Entry",t, FacesContext.getCurrentInstance() );
        }        
      return null;
   }  
      
   public ArrayList<SelectItem> getPeriods() {
        return periods;
    }

    public void setPeriods(ArrayList<SelectItem> periods) {
        this.periods = periods;
    }
  

  @Override
  public void initSearchModel() {
     
  }
 
    @Override
    public String getExportFilename(){
        // The adjust flag matters only when days is on. Days with adjust gives
        // AdjustedPatientDayEntryPerPeriod, days alone gives PatientDayEntryPerPeriod, and
        // anything else gives PatientsEntryPerPeriod.
        if(isDays()){
            if(isAdjust())
                return "AdjustedPatientDayEntryPerPeriod";
            else
                return "PatientDayEntryPerPeriod";
        }else       
           return "PatientsEntryPerPeriod";
    }
    
    @Override
    public String getExportTitle(){
       if(isDays()){
           if(isAdjust())
                return   Utils.translate("prompt.patientdaysform.titlePeriodAdjust");
           else
                return   Utils.translate("prompt.patientdaysform.titlePeriod");                 
       }else        
           return   Utils.translate("prompt.patientsform.titleperiod");  
    } 
}
