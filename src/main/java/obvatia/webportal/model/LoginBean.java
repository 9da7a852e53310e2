/*
 * Session-scoped holder of the login form values and of the customers the user may choose from, so
 * the values last across the requests of one HTTP session.
 */
package obvatia.webportal.model;

import obvatia.bl.customer.Customer;

import jakarta.enterprise.context.SessionScoped;
import jakarta.inject.Named;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the web user enters to log in and to choose a customer.
 */
@Named
@SessionScoped
public class LoginBean implements Serializable {

    private String loginName;
    private String password;
    /**
     * Starts null rather than empty, until a list is set.
     */
    private ArrayList<Customer> customers;
    /**
     * The customer picked from customers; null until one is chosen.
     */
    private Customer selectedObject;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ArrayList<Customer> getCustomers() {
        return customers;
    }

    public void setCustomers(ArrayList<Customer> customers) {
        this.customers = customers;
    }

    public Customer getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(Customer selectedObject) {
        this.selectedObject = selectedObject;
    }
}
