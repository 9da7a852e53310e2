// Stand-in for the ERP application server: the entry point of the portal to the server (managers, system settings, licence).
package obvatia.proxy;

import obvatia.bl.ABSModules;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import obvatia.bl.applicationaccess.SysUserProfile;

public final class ProxyAppServer {

    private static final Logger logger = LogManager.getLogger();

    private static final String DATABASE_CODE = "OBV";
    private static final String SERVER_VERSION = "1.0.0";

    private final Store store = new Store();
    private final WebPortalMgr webPortalMgr = new WebPortalMgr(store);
    private final CustomerMgr customerMgr = new CustomerMgr(store);
    private final StockCountingMgr stockCountingMgr = new StockCountingMgr(store);
    private final ApplicationAccessMgr applicationAccessMgr = new ApplicationAccessMgr(store);
    private final ConfigurationMgr configurationMgr = new ConfigurationMgr(store);
    private final GarmentMgr garmentMgr = new GarmentMgr(store);
    private final PWBMgr pwbMgr = new PWBMgr(store);
    private final ScanMgr scanMgr = new ScanMgr(store);
    private final ProductMgr productMgr = new ProductMgr(store);
    private final BillingMgr billingMgr = new BillingMgr(store);
    private final LaundryBagMgr laundryBagMgr = new LaundryBagMgr(store);
    private final OrsMgr orsMgr = new OrsMgr(store);
    private final ContractMgr contractMgr = new ContractMgr(store);

    private ProxyAppServer() {
        SampleData.load(store);
        logger.info("Application server started for database {}", DATABASE_CODE);
    }

    private static final class Holder {
        private static final ProxyAppServer INSTANCE = new ProxyAppServer();
    }

    public static ProxyAppServer getInstance() {
        return Holder.INSTANCE;
    }

    public WebPortalMgr getWebPortalMgr(Object context) {
        return webPortalMgr;
    }

    public CustomerMgr getCustomerMgr(Object context) {
        return customerMgr;
    }

    public StockCountingMgr getStockCountingMgr(Object context) {
        return stockCountingMgr;
    }

    public ApplicationAccessMgr getApplicationAccessMgr(Object context) {
        return applicationAccessMgr;
    }

    public ConfigurationMgr getConfigurationMgr(Object context) {
        return configurationMgr;
    }

    public GarmentMgr getGarmentMgr(Object context) {
        return garmentMgr;
    }

    public PWBMgr getPWBMgr(Object context) {
        return pwbMgr;
    }

    public ScanMgr getScanMgr(Object context) {
        return scanMgr;
    }

    public ProductMgr getProductMgr(Object context) {
        return productMgr;
    }

    public BillingMgr getBillingMgr(Object context) {
        return billingMgr;
    }

    /**
     * The plant the web server belongs to: the one whose code the start setting obvatia.webServerPlant names, by default the
     * sample plant.
     */
    public Plant getWebServerPlant() {
        String code = System.getProperty("obvatia.webServerPlant");
        return Store.copy(store.all(Plant.class).stream().filter(p -> p.getCode().equals(code)).findFirst().orElse(store.getWebServerPlant()));
    }

    public String getDatabaseCode() {
        return DATABASE_CODE;
    }

    public String getServerVersion() {
        return SERVER_VERSION;
    }

    /**
     * The value of the system setting for the plant (its own value, else the system default), or null for unknown settings.
     * The type depends on the setting: String, Boolean or Integer.
     */
    public Object getSettingValueNoMsg(Plant plant, String name) {
        return store.getSetting(plant, name);
    }

    /**
     * Whether the plant has no value of its own for the setting, so that the system default applies.
     */
    public boolean isSettingUsedAsDefaultNoMsg(Plant plant, String name) {
        return !store.hasPlantSetting(plant, name);
    }

    public int getIntegerSettingValue(String name) {
        return toInt(store.getSetting(store.getWebServerPlant(), name));
    }

    public boolean getBooleanSettingValue(Plant plant, String name) {
        Object value = store.getSetting(plant, name);
        if (value instanceof Boolean b) {
            return b;
        }
        if (value instanceof String s) {
            return "1".equals(s.trim()) || Boolean.parseBoolean(s.trim());
        }
        return toInt(value) != 0;
    }

    private static int toInt(Object value) {
        if (value instanceof Number n) {
            return n.intValue();
        }
        if (value instanceof Boolean b) {
            return b ? 1 : 0;
        }
        if (value instanceof String s) {
            try {
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public void setSystemSettingList() {
        logger.debug("{} system setting values available", store.countSettings());
    }

    /**
     * The flag the server sets automatically for the given reason; none is configured here.
     */
    public Flag getAutoFlag(int reason) {
        return null;
    }

    /**
     * The licence check: no module is licensed.
     */
    public boolean hasModuleForPlant(String plantCode, ABSModules module) {
        return false;
    }

    public LaundryBagMgr getLaundryBagMgr(Object context) {
        return laundryBagMgr;
    }

    public OrsMgr getOrsMgr(Object context) {
        return orsMgr;
    }

    public ContractMgr getContractMgr(Object context) {
        return contractMgr;
    }

    public String getStringSettingValue(Plant plant, String name) {
        Object value = store.getSetting(plant, name);
        return value == null ? null : String.valueOf(value);
    }

    public int getIntegerSettingValue(Plant plant, String name) {
        return toInt(store.getSetting(plant, name));
    }

    /**
     * The value of the boolean setting for the plant of the web server.
     */
    public boolean getBooleanSettingValue(String name) {
        return getBooleanSettingValue(store.getWebServerPlant(), name);
    }
    private final MessageMgr messageMgr = new MessageMgr(store);
    private final DeliveryMgr deliveryMgr = new DeliveryMgr(store);
    private final DatabaseSettingsCache databaseSettingsCache = new DatabaseSettingsCache(store);

    public MessageMgr getMessageMgr(Object context) {
        return messageMgr;
    }

    public DeliveryMgr getDeliveryMgr(Object context) {
        return deliveryMgr;
    }

    public DatabaseSettingsCache getDatabaseSettingsCache(Object context) {
        return databaseSettingsCache;
    }

    /**
     * The value of the setting for the plant as text ("" when it has none).
     */
    public String getSettingValue(Plant plant, String name) {
        Object value = store.getSetting(plant, name);
        return value == null ? "" : value.toString();
    }
    private final ContactMgr contactMgr = new ContactMgr(store);

    public ContactMgr getContactMgr(Object context) {
        return contactMgr;
    }

    /**
     * The ERP user the web portal acts as (the first stored one).
     */
    public SysUserProfile getSysUserProfile() {
        return store.all(SysUserProfile.class).stream().findFirst().map(Store::copy).orElse(null);
    }
    private final long workstationID = store.nextID();

    /**
     * The short name of the laundry company running the server.
     */
    public String getCompanyShortName() {
        return DATABASE_CODE;
    }

    /**
     * Whether the web server's plant has no value of its own for the setting, so that the system default applies.
     */
    public boolean isSettingUsedAsDefault(String name) {
        return !store.hasPlantSetting(store.getWebServerPlant(), name);
    }

    /**
     * The ID of the workstation of this web server.
     */
    public long getWorkstationID() {
        return workstationID;
    }
}
