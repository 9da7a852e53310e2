/*
 * Shared abstract controller for three pages chosen by the form type: delivery standards (0), norm
 * stock levels (1) and planned data (any other value). showDeliveryDetails loads the selected
 * standard delivery and builds seven day columns. For each line it works out which days are
 * editable and the quantity shown, stores lines, days and columns in the injected
 * DeliveryStandardsForm, and navigates via flash attributes. saveDeliveryStandards reads those
 * same lines and days back and checks the entered quantities are integers. It writes them into the
 * day amounts and saves only the changed lines in one call. Type 0 keeps amounts on each line;
 * other types keep them on the line's product list per distribution point.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.DeliveryStandardsForm;
import obvatia.webportal.model.linen.SelectDistributionPointForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.omnifaces.util.Faces;

public abstract class SelectPrepareDeliveryStandardsAction<T extends SelectDistributionPointForm> extends AbstractMenuItemController {
	
	/**
	 * Not injected here; it must be set through setForm before getFormType or either action runs.
	 */
	private T form;
	@Inject	private DeliveryStandardsForm deliveryStandardsForm;

	public int getFormType() {

		return getForm().getFormType();
	}

	public void showDeliveryDetails() {
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();

		// The ID goes through text and back to a long; if the text is not a valid long, such as
		// "null", the lookup uses -1.
		String strStdDelivID = String.valueOf(getForm().getSelectedObject().getID());

		long stdDelivID = -1;
		if (strStdDelivID != null) {
			try {
				stdDelivID = Long.parseLong(strStdDelivID);
			} catch (NumberFormatException ex) {
				stdDelivID = -1;
			}
		}

		try {
			// The last argument is true only for form type 1.
			StandardDelivery std = (StandardDelivery) ProxyAppServer.getInstance().getContractMgr(null)
					.getStandardDeliveryMinInfoForWeb(stdDelivID, Utils.getWebLanguagesDTO(), getFormType() == 1);

			std.getDistributionPoint().getDepartment().setCustomer(customer);
			getDeliveryStandardsForm().setStandardDelivery(std);

			List<Day> allDays = ProxyAppServer.getInstance().getCustomerMgr(null).genericGetAll(null, Day.class);

			// Both arrays are indexed by day number minus one, so day 1 lands in slot 0. A number
			// outside 1 to 7 throws here and is handled by the catch below.
			Day days[] = new Day[7];
			String dayText[] = new String[7];
			String weekDays[] = new DateFormatSymbols().getShortWeekdays();

			if (allDays != null) {
				Iterator<Day> itd = allDays.iterator();
				while (itd.hasNext()) {
					Day day = itd.next();
					days[day.getDayNumber() - 1] = day;
					String dayCode = day.getCode(webUser.getLanguage()) == null ? null
							: day.getCode(webUser.getLanguage()).getDescription();
					if (dayCode == null) {
						// getShortWeekdays is indexed by Calendar day constants with slot 0 empty,
						// so the day number is converted before lookup. This fallback is used only
						// when no description exists in the user's language.
						dayCode = weekDays[ABSDateUtils.fromABSToJavaDayOfWeek(day.getDayNumber())];
					}

					dayText[day.getDayNumber() - 1] = dayCode;
				}
			}

			// Always seven columns; a day number absent from the fetched days leaves its column
			// null.
			getDeliveryStandardsForm().setColumns(new ArrayList<String>(7));
			for (int i = 0; i < 7; i++) {
				getDeliveryStandardsForm().getColumns().add(dayText[i]);
			}

			List<StandardDeliveryLine> products = std.getAllStandardDeliveryHistories();
			if (products == null) {
				products = new ArrayList<StandardDeliveryLine>();
			}

			StandardDeliveryLine sdl = null;
			Iterator<StandardDeliveryLine> it = products.iterator();
			while (it.hasNext()) {
				sdl = it.next();

				// mandatory to set parent
				sdl.setStandardDelivery(std);

				// Product passes the plant language before the user language, while size and
				// finishing pass them the other way round.
				WEBUtilities.prepareMLDescription(sdl.getProductListPerDistrPoint().getProduct(),
						webUser.getPlant().getLanguage(), webUser.getLanguage(), null);
				WEBUtilities.prepareMLDescription(sdl.getProductListPerDistrPoint().getSizeDefinition(),
						webUser.getLanguage(), webUser.getPlant().getLanguage(), null);
				WEBUtilities.prepareMLDescription(sdl.getProductListPerDistrPoint().getFinishingMethod(),
						webUser.getLanguage(), webUser.getPlant().getLanguage(), null);
				// extra data
				if (sdl.getDeliveryScheme() != null) {
					WEBUtilities.prepareMLDescription(sdl.getDeliveryScheme(), webUser.getLanguage(), null, null);
				}
				if (sdl.getSeason() != null) {
					WEBUtilities.prepareMLDescription(sdl.getSeason().getSeasonType(), webUser.getLanguage(), null,
							null);
				}
			}

			int idx = 0;
			String[] props = new String[4];
			props[idx++] = "productListPerDistrPoint.countSequence";
			props[idx++] = "productListPerDistrPoint.product.code";
			props[idx++] = "productListPerDistrPoint.sizeDefinition.code";
			props[idx++] = "productListPerDistrPoint.finishingMethod.code";

			boolean[] bools = new boolean[4];
			idx = 0;
			bools[idx++] = true;
			bools[idx++] = true;
			bools[idx++] = true;
			bools[idx++] = true;
			// Sorts on count sequence, product, size and finishing code, each with its flag set
			// true.
			WEBUtilities.sortCollection(products, props, bools);

			Day d = null;
			String qty = null;
			boolean usageStandard = false;
			ArrayList<Day> countDays = null;
			// Type 0 needs only the customer's usage-standard setting (2). Other types need the
			// counting days, and a failure there leaves them null, which disables every day.
			if (getFormType() == 0) {
				usageStandard = (customer.getStandardQtyDefinition() == 2/* 2= Usage standard */);
			} else {
				try {
					countDays = ProxyAppServer.getInstance().getStockCountingMgr(null)
							.getCountingDaysForDistribPoint(std.getDistributionPoint().getID());
				}catch(Exception ex) {
					countDays = null;
				}
			}

			List<AmountPerDay> amounts = null;

			it = products.iterator();
			while (it.hasNext()) {
				sdl = it.next();

				sdl.setQuantitiesWeb(new String[days.length]);
				sdl.setEnabledDaysWeb(new boolean[days.length]);

				for (int i = 0; i < 7; i++) {
					d = days[i];

					if (getFormType() == 0) {
						// For type 0, a customer with a non-zero allocation method and a
						// department neither on bulk deliveries nor excluded from them gets all
						// seven days editable.
						if (customer.getAllocationMethod() != 0
								&& !std.getDistributionPoint().getDepartment().isBulkDeliveries()
								&& !std.getDistributionPoint().getDepartment().isExcludeFromBulkDelivery()) {
							sdl.getEnabledDaysWeb()[i] = true;
						} else {
							sdl.getEnabledDaysWeb()[i] = isDayEditable(std, sdl, i, usageStandard, days);
						}
					} else {
						sdl.getEnabledDaysWeb()[i] = isDayEditableForCount(countDays, i, days);
					}

					qty = null;
					if (sdl.getEnabledDaysWeb()[i]) {
						if (getFormType() == 0) {
							amounts = sdl.getAllAmounts();
						} else {
							amounts = sdl.getProductListPerDistrPoint().getAllAmounts();
						}
						if (amounts != null && !amounts.isEmpty()) {
							AmountPerDay amountPerDay = null;

							boolean found = false;
							Iterator<AmountPerDay> ita = amounts.iterator();
							while (ita.hasNext() && !found) {
								amountPerDay = ita.next();
								// The first amount matching the day supplies the text. Disabled
								// days or no match leave qty null, which shows as an empty cell.
								if (amountPerDay.compareTo(d) == 0) {
									found = true;
									qty = String.valueOf(amountPerDay.getAmount());
								}
							}
						}

					}

					sdl.getQuantitiesWeb()[i] = qty;
				}
			}

			// sort table
			sortStandardDeliveryLinesByProductCode(products);

			getDeliveryStandardsForm().setProducts(products);
			getDeliveryStandardsForm().setDays(days);

		} catch (Exception t) {
			logger.error("", t);
			WEBUtilities.handleException("Error at maintain delivery standards", t, FacesContext.getCurrentInstance());
		}

		// Runs even after an exception, so the page still navigates with whatever the form holds.
		getForm().setShowStandardDeliverySchedules(true);

		// Flash scope carries these values into the next request after navigation.
		Faces.setFlashAttribute("standardDelivery", getDeliveryStandardsForm().getStandardDelivery());
		Faces.setFlashAttribute("products", getDeliveryStandardsForm().getProducts());
		Faces.setFlashAttribute("days", getDeliveryStandardsForm().getDays());
		Faces.setFlashAttribute("columns", getDeliveryStandardsForm().getColumns());

		switch (getForm().getFormType()) {
			case 0:	UtilsController.navigateFromPage("/pages/linen/maintainDeliveryStandards");
				break;
			case 1: UtilsController.navigateFromPage("/pages/linen/maintainNormStockLevels");
				break;
			default: UtilsController.navigateFromPage("/pages/linen/enterPlannedDataDetails");
		}
	}

	public String saveDeliveryStandards() {
		try {
			List<StandardDeliveryLine> sdlList = getDeliveryStandardsForm().getProducts();
			if (sdlList != null && !sdlList.isEmpty()) {
				String qty = null;
				StandardDeliveryLine product = null;

				// Validate
				for (int k = 0; k < sdlList.size(); k++) {
					product = sdlList.get(k);

					for (int j = 0; j < product.getQuantitiesWeb().length; j++) {
						qty = product.getQuantitiesWeb()[j];

						if (qty != null && !"".equals(qty)) {
							if (!checkQty(qty)) {
								FacesContext.getCurrentInstance().addMessage("error", Utils
										.getMessageFromResourceFile("error.budgetform.decimalsnotallowed"));
								return null;
							}
						}
					}
				}

				Day days[] = getDeliveryStandardsForm().getDays();

				ArrayList<StandardDeliveryLine> allStdLines = new ArrayList<StandardDeliveryLine>(sdlList.size());

				StandardDeliveryLine sdl = null;
				AmountPerDay amountPerDay = null;
				Day d = null;
				qty = null;
				int q = 0;

				boolean found = false;
				boolean toStore = false;
				Iterator<AmountPerDay> ita = null;

				Iterator<StandardDeliveryLine> it = sdlList.iterator();
				while (it.hasNext()) {
					sdl = it.next();

					toStore = false;

					for (int i = 0; i < days.length; i++) {
						d = days[i];
						q = 0;

						// daycheck -> if not enabled -> no qty, if null --> 0
						if (!sdl.getEnabledDaysWeb()[i]) {
							qty = null;// reset and don't save anymore
						} else {
							qty = (sdl.getQuantitiesWeb()[i] == null) ? "" : sdl.getQuantitiesWeb()[i];
						}

						if (qty != null && "".equals(qty)) {
							qty = "0";
						}

						if (qty == null) {
							q = 0;
						} else {
							try {
								// Parsing cannot fail here for enabled days because validation
								// above already rejected non-integers; q stays 0 otherwise.
								q = Integer.parseInt(qty);
							} catch (NumberFormatException nfe) {
							}
						}

						List<AmountPerDay> amounts = null;
						if (getFormType() == 0) {
							amounts = sdl.getAllAmounts();
						} else {
							amounts = sdl.getProductListPerDistrPoint().getAllAmounts();
						}

						if (amounts == null) {
							if (getFormType() == 0) {
								sdl.setAllAmounts(new ArrayList<AmountPerDay>());
							} else {
								sdl.getProductListPerDistrPoint().setAllAmounts(new ArrayList<AmountPerDay>());
							}
						}
						if (amounts != null) {
							found = false;
							ita = amounts.iterator();
							while (ita.hasNext() && !found) {
								amountPerDay = ita.next();
								if (amountPerDay.compareTo(d) == 0) {
									found = true;
									// An unchanged value does not mark the line. For example, 5
									// re-entered as 5 stores nothing, but 5 changed to blank sets
									// 0 and marks it.
									if (amountPerDay.getAmount() != q && qty != null) {
										toStore = true;
										amountPerDay.setAmount(q);
									}

									if (qty == null) {
										toStore = true;
										ita.remove();
									}
								}
							}
							// A new amount is added for any enabled day without one, including a
							// zero from a blank entry.
							if (!found && qty != null) {
								amountPerDay = new AmountPerDay(d, q);

								amounts.add(amountPerDay);
								toStore = true;
							}
						}

					}

					if (toStore) {
						// The change flag records which side changed: 2 for line amounts (type 0),
						// 1 for product-list amounts.
						if (getFormType() == 0) {
							sdl.setChangeFlags(2);
						} else {
							sdl.setChangeFlags(1);
						}

						sdl.setWebUser(Utils.getCurrentWebUser());
						sdl.setDbFlag('U');

						allStdLines.add(sdl);
					}

				}

				// All changed lines go in a single call; the log entry is the department number
				// followed by its description.
				if (allStdLines != null && !allStdLines.isEmpty()) {
					ProxyAppServer.getInstance().getContractMgr(null).saveAllStandardDeliveryLines(allStdLines);

					String str = getDeliveryStandardsForm().getStandardDelivery().getDistributionPoint()
							.getDepartment().getNumber() + " "
							+ getDeliveryStandardsForm().getStandardDelivery().getDistributionPoint().getDepartment()
							.getDescription();

					Utils.logWebUserAction(WebEventType.SAVE_DATA, str);
				}

			}
		} catch (Exception t) {
			WEBUtilities.handleException("Saving DeliveryStandards ", t, FacesContext.getCurrentInstance());
			logger.error("", t);
			return null;
		}

		// On success the schedule view is hidden and the user returns to the selection page for
		// the form type; an exception returns early without navigating.
		getForm().setShowStandardDeliverySchedules(false);
		Faces.setFlashAttribute("standardDelivery", getDeliveryStandardsForm().getStandardDelivery());
		Faces.setFlashAttribute("products", getDeliveryStandardsForm().getProducts());
		Faces.setFlashAttribute("days", getDeliveryStandardsForm().getDays());
		Faces.setFlashAttribute("columns", getDeliveryStandardsForm().getColumns());

		switch (getForm().getFormType()) {
			case 0:	UtilsController.navigateFromPage("/pages/linen/selectStandardDelivery");
			break;
			case 1: UtilsController.navigateFromPage("/pages/linen/selectStandardDeliveryNormStock");
			break;
			default: UtilsController.navigateFromPage("/pages/linen/enterPlannedData");
		}

		return null;
	}

	private boolean isDayEditable(StandardDelivery std, StandardDeliveryLine sdl, int dayNr, boolean custUsageStandard,
			Day[] days) {
		// No delivery scheme means no editable day. Otherwise, a usage-standard customer may edit
		// every day, and other customers only days in both the department's delivery days and the
		// scheme's days. For example, department Mon/Wed/Fri and scheme Mon–Fri allow Mon, Wed and
		// Fri.
		if (sdl.getDeliveryScheme() == null) {
			return false;
		}
		if (custUsageStandard) {
			return true;
		}

		List<Day> depDays = std.getDistributionPoint().getDepartment().getAllDeliveryDays();
		List<Day> dsDays = sdl.getDeliveryScheme().getAllDays();
		List<Day> delDays = PersistentObject.intersect(depDays, dsDays);

		if (delDays == null) {
			return false;
		} else {
			return delDays.contains(days[dayNr]);
		}
	}

	private boolean isDayEditableForCount(ArrayList<Day> countDays, int dayNr, Day[] days) {
		// Null counting days, including after a failed fetch, make every day non-editable.
		if (countDays == null) {
			return false;
		} else {
			return countDays.contains(days[dayNr]);
		}
	}

	private boolean checkQty(String qty) {
		// Null counts as valid. "12" passes, while "1.5", "abc" or a value beyond int range fails.
		if (qty != null) {
			try {
				Integer.parseInt(qty);
			} catch (NumberFormatException nfe) {
				return false;
			}
		}
		return true;
	}

	public T getForm() {
		return form;
	}

	public void setForm(T form) {
		this.form = form;
	}

	public DeliveryStandardsForm getDeliveryStandardsForm() {
		return deliveryStandardsForm;
	}

	public void setDeliveryStandardsForm(DeliveryStandardsForm deliveryStandardsForm) {
		this.deliveryStandardsForm = deliveryStandardsForm;
	}

	// Sort table
	private static void sortStandardDeliveryLinesByProductCode(List<StandardDeliveryLine> products) {
		// Every line needs a product with a non-null code, since compareTo is called on it.
		products.sort((line1, line2) -> line1.getProductListPerDistrPoint().getProduct().getCode()
				.compareTo(line2.getProductListPerDistrPoint().getProduct().getCode()));
	}
}
