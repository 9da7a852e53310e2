/*
 * Loads one customer's budgets for a year and reshapes them into the grid a budget-entry page
 * shows. formType picks one of three layouts: twelve months, thirteen periods, or the 13 or 14
 * weeks of a quarter. prepareBudgetAction is the loader: it fetches rows through the customer
 * manager using the session's web user, customer and locale, builds the column headers, and copies
 * the matching slice of each row's budget array into its budgetWeb array. getFirstWeek and
 * getLastWeek set the week slice from quarter and year. The resulting column count is what
 * isThirteenColumns and isFourteenColumns report, and printReport sends the same year, customer
 * and, for weeks, quarter to a report.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.omnifaces.util.Faces;

public abstract class AbstractBudgetEntryForm extends GenericForm<BudgetPerYearCustomer> {
   public static final int FORM_TYPE_MONTH = 0;
   public static final int FORM_TYPE_WEEK = 1;
   public static final int FORM_TYPE_PERIOD = 2;
   /**
    * Starts at the year that today's week belongs to according to ABSDateUtils, with the first
    * quarter selected.
    */
   private int year = ABSDateUtils.getYearNumberOfWeek(LocalDate.now());
   private int quarter=1;
   private int formType;
   
   private List<BudgetPerYearCustomer> budgets;
   private ArrayList<String> columns;
   
   @PostConstruct
   public void postConstruct(){
      
   }
   
   /**
    * Reloads using the year and quarter already set on the form.
    */
   public void prepareBudgetActionSpinner(){
       prepareBudgetAction(null, null);
   }
   
   public void prepareBudgetAction(Integer quarterI, Integer yearI){
      // Resetting drops unsaved edits held in the table component, so the freshly loaded values
      // are shown instead.
      if (dataTable!=null){
         dataTable.resetValue();//reset all changes in the view
      }
      
      // Clears the flash values so they are not applied again on a later request.
      Faces.setFlashAttribute("quarter", null);
      Faces.setFlashAttribute("year",null);
      if(quarterI!=null)
         setQuarter(quarterI);
      if(yearI!=null)
         setYear(yearI);
      HttpSession session  = Utils.getSession();
      WEBUser webuser = (WEBUser)session.getAttribute("webuser");
      Customer customerItem = (Customer)session.getAttribute("customer");
      Locale locale = (Locale)session.getAttribute("webUserLocale");
      setPrintReportIcon(true);
      try{
          List<BudgetPerYearCustomer> budgets = null;     
          // Week rows are requested for weeks 1 up to the week count of the year under the user's
          // locale. Month and period rows use the same manager call, with the last argument false
          // for months and true for periods.
          if (formType == FORM_TYPE_WEEK){
              budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllWeeklyBudgetsPerYearCustomer(getYear(), customerItem.getID(), 1, ABSDateUtils.getWeeksInYear(getYear(), locale), webuser.getID());
          }else if (formType == FORM_TYPE_MONTH){        
              budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllMonthlyBudgetsPerYearCustomer(getYear(), customerItem.getID(), webuser.getID(), false); 
          }
          else if (formType == FORM_TYPE_PERIOD){
              budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllMonthlyBudgetsPerYearCustomer(getYear(), customerItem.getID(), webuser.getID(), true);
          }
          
          // A period row that comes back with 12 entries is widened to 13. The copied budget
          // leaves the 13th value at 0, and its update flag is set to true. Rows that already have
          // 13 entries are left as they are.
          if (formType == FORM_TYPE_PERIOD){
            for(int i=0;i<budgets.size(); i++){
               if (budgets.get(i).getBudget().length == 12) {
                   int[] budget = new int[13];
                   System.arraycopy(budgets.get(i).getBudget(), 0, budget, 0, budgets.get(i).getBudget().length);
                   budgets.get(i).setBudget(budget);
                   boolean[] updateFlags = new boolean[13];
                   updateFlags[12] = true;
                   System.arraycopy(budgets.get(i).getUpdateFlags(), 0, updateFlags, 0, budgets.get(i).getUpdateFlags().length);
                   budgets.get(i).setUpdateFlags(updateFlags);
                   budgets.get(i).setUpdateFlags(12, true);
               }
            }   
         }   
          // Stored before the null check, so a missing result clears the table before the
          // NoDataFoundException is reported.
          setBudgets(budgets);
          if(budgets==null)
             throw new NoDataFoundException("","");
          DateFormatSymbols dfs = new DateFormatSymbols(locale);
          
          String[] monthNames = dfs.getShortMonths();
          Iterator<BudgetPerYearCustomer> it = budgets.iterator();
          
          // Months and periods read from budget index 0. Weeks start at the quarter's first week,
          // so quarter 2 gives weeks 14 to 26.
          int first=1;
          int last = 12;
          if (formType == FORM_TYPE_WEEK){
              first = getFirstWeek();
              last = getLastWeek();
          }     
          
          // Quarters 1 to 3 span 13 weeks, so last minus first is 12 and 13 headers are made. If
          // quarter 4 runs from week 40 to 53, the difference is 13 and 14 headers are made.
          if (formType == FORM_TYPE_WEEK){
            if ((last-first) > 12)
                setColumns(new ArrayList<String>(14));
            else
                setColumns(new ArrayList<String>(13));        
            for(int j = first;j<=last; j++)
               getColumns().add("Wk "+j);
         }else if(formType == FORM_TYPE_MONTH){
            setColumns(new ArrayList<String>(12));
            for(int i=0;i<12; i++)
               getColumns().add(monthNames[i]);
         }
         else if (formType == FORM_TYPE_PERIOD){
             setColumns(new ArrayList<String>(13));
             for(int i=0; i<13; i++)
                        getColumns().add(String.valueOf(i+ 1) );         
         }
          while(it.hasNext()){
            BudgetPerYearCustomer pd = it.next();
            int start = first - 1;//this is because getBudget method starts index from 0 and the actual first(start) week can be different for example 0, 13 ..

            if(formType == FORM_TYPE_WEEK){
              if ((last-first) > 12){
                  pd.setBudgetWeb(new Integer[14]);
              }else{
                  pd.setBudgetWeb(new Integer[13]);
              }
            }
            else
               if (formType == FORM_TYPE_MONTH){
                  pd.setBudgetWeb(new Integer[12]);
               }
               else                   
                   if(formType == FORM_TYPE_PERIOD)
                        pd.setBudgetWeb(new Integer[13]);              
            // The first 12 values are copied for every layout. In quarter 2, start is 13, so
            // budgetWeb[0..11] take getBudget(13) through getBudget(24).
            for(int i=0; i<=11; i++ )
               pd.getBudgetWeb()[i] = pd.getBudget(start+i);
            // The quarter's 13th week always follows, which is getBudget(25) for week 26 in
            // quarter 2. A 14-week quarter 4 also takes getBudget(52) for week 53.
            if (formType == FORM_TYPE_WEEK  ){
                pd.getBudgetWeb()[12] = pd.getBudget(start+12); // add 13th item, that is week amount
                if ((last-first) > 12){
                    pd.getBudgetWeb()[13] = pd.getBudget(start+13); // add 14th item, that is week amount
                }    
            }
            // The 13th period comes from index 12, which is the slot padded above when the server
            // sent only 12.
            if (formType == FORM_TYPE_PERIOD)
                pd.getBudgetWeb()[12] = pd.getBudget(start+12);              
         }   
      }catch(Throwable t){
         // Any failure is passed to handleException instead of propagating, including a null
         // result or a formType that matches no branch.
         WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
      }
   }
   
   public ArrayList<String> getColumns() {
        return columns;
    }

    public void setColumns(ArrayList<String> columns) {
        this.columns = columns;
    }

    public List<BudgetPerYearCustomer> getBudgets() {
        return budgets;
    }

    public void setBudgets(List<BudgetPerYearCustomer> budgets) {
        this.budgets = budgets;
    }
    
     /**
      * Quarter q starts at week (q-1)*13+1, so quarter 3 starts at week 27.
      */
     public int getFirstWeek(){
      return (this.quarter-1)*13+1;
      }
      
      /**
       * Quarters 1 to 3 end at q*13, which is 39 for quarter 3. Quarter 4 ends at the week count
       * getWeeksInYear gives for the year under the session locale, so it can hold more than 13
       * weeks.
       */
      public int getLastWeek(){
        Locale locale = (Locale) Utils.getSessionAttribute("webUserLocale");
        int last=this.quarter*13;
        if(this.quarter==4)   
            last = ABSDateUtils.getWeeksInYear(this.year, locale);
         return last;  
      }

    public void setYear(int year) {
        this.year = year;
    }

  
    public int getYear() {
        return year;
    }

    public void setQuarter(int quarter) {
        this.quarter = quarter;
    }

    public int getQuarter() {
        return quarter;
    }

    /**
     * Both checks are false before any load, while columns is null. Thirteen headers come from
     * periods or a 13-week quarter; fourteen come only from a longer quarter 4.
     */
    public boolean isThirteenColumns(){
        return (this.columns!=null && this.columns.size()>12);
    }
    
    public boolean isFourteenColumns(){
        return(this.columns!=null && this.columns.size()>13);
    }

    @Override
    public void initSearchModel() {
         
    }
    
    @Override
    public String getExportFilename(){
        return "BudgetEntry";
    }
    
    @Override
    public String getExportTitle(){
       return Utils.translate("prompt.budgetform.title");
    }   
    
    /**
     * Report parameters mirror the loaded view, and the quarter is sent only for the week layout,
     * with "-1" otherwise. The weeks-in-year count here uses the session's customer locale rather
     * than the web user locale used when loading. Returning null keeps JSF on the current page.
     */
    public String printReport(){
       HttpSession session  = Utils.getSession();
       WEBUser webuser = (WEBUser)session.getAttribute("webuser");
       Customer customerItem = (Customer)session.getAttribute("customer");
       Locale userLocale = (Locale)session.getAttribute("customerlocale");
        try{
           ReportEngineNew ren = new ReportEngineNew("Budgets.rpt");
           ren.setParameter("{?PARAM_CUSTOMER_ID}",String.valueOf(customerItem.getID()));
           ren.setParameter("{?PARAM_YEAR}",String.valueOf(this.getYear()));
           ren.setParameter("{?PARAM_WEEKS_IN_YEAR}",String.valueOf(ABSDateUtils.getWeeksInYear(this.getYear(), userLocale)));
           if (formType == FORM_TYPE_WEEK)
                ren.setParameter("{?PARAM_QUARTER}",String.valueOf(this.getQuarter()));
            else
                ren.setParameter("{?PARAM_QUARTER}","-1");    
            ren.setParameter("{?PARAM_LANGUAGECODE}",String.valueOf(webuser.getLanguage().getCode()));
            ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}",String.valueOf(webuser.isProductDescriptionOnly()));
            ReportUtils.printReport(ren);
        }catch( Exception t ){
             logger.error("",t);
            WEBUtilities.handleException("Report Budget Entry",t, FacesContext.getCurrentInstance() );
        }        
      return null;
   }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public int getFormType() {
        return formType;
    }

}
