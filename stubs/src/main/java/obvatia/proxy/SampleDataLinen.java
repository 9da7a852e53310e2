// Stand-in for the ERP application server: the sample linen data (distribution points, their products, standard deliveries).
package obvatia.proxy;

import obvatia.bl.AmountPerDay;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WebOrder;

import java.io.File;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class SampleDataLinen {

    private static final Time DEADLINE = Time.valueOf("23:59:00");

    private static final String[][] PRODUCTS = {
        {"SHT01", "Bed sheet"}, {"PIL01", "Pillow case"}, {"TWL01", "Hand towel"}
    };

    private SampleDataLinen() {
    }

    /**
     * Linen data of the customer with number 1001: the distribution points of its departments hold the products, and for each
     * distribution point a standard delivery of each kind.
     */
    static void load(Store store) {
        Customer customer = store.all(Customer.class).stream().filter(c -> c.getNumber() == 1001).findFirst().orElseThrow();
        Language language = customer.getLanguage();
        customer.setAllowRecalcPlannedData(1);
        store.setDefaultSetting("WEBCSVEXPORTDIR", System.getProperty("java.io.tmpdir") + File.separator);
        List<Day> deliveryDays = new ArrayList<>();
        for (Long dayId : customer.getCountDayIDs()) {
            deliveryDays.add(store.get(Day.class, dayId));
        }
        DeliveryScheme scheme = new DeliveryScheme();
        scheme.setAllDays(deliveryDays);
        scheme.addDescription(new DescriptionObject('N', language, "Three times a week"));
        store.save(scheme);

        SizeDefinition size = new SizeDefinition();
        size.setCode("STD");
        size.addDescription(new DescriptionObject('N', language, "Standard"));
        store.save(size);
        FinishingMethod finishing = new FinishingMethod();
        finishing.setCode("FLD");
        finishing.addDescription(new DescriptionObject('N', language, "Folded"));
        store.save(finishing);
        List<Product> products = new ArrayList<>();
        for (String[] p : PRODUCTS) {
            Product product = new Product();
            product.setCode(p[0]);
            product.setStrDescription(p[1]);
            product.addDescription(new DescriptionObject('N', language, p[1]));
            products.add(store.save(product));
        }

        List<DistributionPoint> points = new ArrayList<>();
        for (DistributionPoint point : store.all(DistributionPoint.class)) {
            Department department = point.getDepartment();
            if (department.getCustomer().getID() != customer.getID() || department.getNumber() > 20) {
                continue;
            }
            department.setAllDeliveryDays(deliveryDays);
            points.add(point);
            List<ProductListPerDistributionPoint> plpds = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                ProductListPerDistributionPoint plpd = new ProductListPerDistributionPoint();
                plpd.setDistributionPoint(point);
                plpd.setProduct(products.get(i));
                plpd.setSizeDefinition(size);
                plpd.setFinishingMethod(finishing);
                plpd.setCountSequence(i + 1);
                plpd.setAllAmounts(amounts(deliveryDays, 20 * (i + 1)));
                plpd.setPlannedDelQtyCurrentYear(3650 * (i + 1));
                plpd.setDelQtyPrevYear(3000 * (i + 1));
                plpd.setPrevYear(LocalDate.now().getYear() - 1);
                plpds.add(store.save(plpd));
            }
            for (int kind = 1; kind <= 3; kind++) {
                StandardDelivery sd = new StandardDelivery();
                sd.setDistributionPoint(point);
                sd.setKind(kind);
                List<StandardDeliveryLine> lines = new ArrayList<>();
                for (ProductListPerDistributionPoint plpd : plpds) {
                    StandardDeliveryLine line = new StandardDeliveryLine();
                    line.setProductListPerDistrPoint(plpd);
                    line.setDeliveryScheme(scheme);
                    line.setAllAmounts(amounts(deliveryDays, 10));
                    line.setID(store.nextID());
                    lines.add(line);
                }
                sd.setAllStandardDeliveryHistories(lines);
                store.save(sd);
            }
        }
        internetOrders(store, customer, points);
        webOrder(store, customer, deliveryDays);
    }

    /**
     * An entered web order of the customer's first web user for the next delivery day after today, with quantities for the
     * first distribution point.
     */
    private static void webOrder(Store store, Customer customer, List<Day> deliveryDays) {
        LocalDate date = LocalDate.now().plusDays(3);
        while (!deliveryDays.contains(store.get(Day.class, date.getDayOfWeek().getValue()))) {
            date = date.plusDays(1);
        }
        WebOrder order = new WebOrder();
        order.setWebOrderNumber(1);
        order.setCustomer(customer);
        order.setProcessingBusinessUnit(customer.getDefaultBU());
        order.setDeliveryDate(Date.valueOf(date));
        order.setDeadline(Timestamp.valueOf(date.minusDays(1).atTime(14, 0)));
        order.setOrderEntryDate(Date.valueOf(LocalDate.now()));
        order.setOverruleDelStd("Y");
        order.setCustomerReference("Weekly top-up");
        WEBUser webUser = store.get(WEBUser.class, store.all(WEBUserCustomer.class).stream()
                .filter(l -> l.getCustomer().getID() == customer.getID()).findFirst().orElseThrow().getWebUser().getID());
        order.setCreationWebUser(webUser);
        order.setWebUser(webUser);
        store.save(order);
    }

    /**
     * Counted stock count orders of the first point for today and of the second for tomorrow; the customer's confirmed order
     * is of the second point for today.
     */
    private static void internetOrders(Store store, Customer customer, List<DistributionPoint> points) {
        for (InternetOrder order : store.all(InternetOrder.class)) {
            if (order.getCustomer().getID() == customer.getID()) {
                order.setDistributionPoint(points.get(1));
                order.setDate(Date.valueOf(LocalDate.now()));
                order.setOrderingDeadlineTime(DEADLINE);
            }
        }
        for (int i = 0; i < 2; i++) {
            InternetOrder order = new InternetOrder();
            order.setCustomer(customer);
            order.setStatus(2);
            order.setDistributionPoint(points.get(i));
            order.setDate(Date.valueOf(LocalDate.now().plusDays(i)));
            order.setOrderingDeadlineTime(DEADLINE);
            store.save(order);
        }
    }

    private static List<AmountPerDay> amounts(List<Day> days, int amount) {
        List<AmountPerDay> amounts = new ArrayList<>();
        for (Day day : days) {
            amounts.add(new AmountPerDay(day, amount));
        }
        return amounts;
    }
}
