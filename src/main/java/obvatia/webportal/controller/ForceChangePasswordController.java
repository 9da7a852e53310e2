package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Changes the password that the web user must change after logging in.
 */
@Named
@ViewScoped
@AbsMainPage("/forcechangepassword")
public class ForceChangePasswordController extends AbstractController {
}
