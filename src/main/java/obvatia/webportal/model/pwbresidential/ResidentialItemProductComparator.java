/*
 * Orders residential items by product code, with a null item or null code placed before a present
 * code. Ties are broken by primary ID: the shorter ID comes first, and IDs of equal length are
 * compared as strings.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItem;

import java.io.Serializable;
import java.util.Comparator;

public class ResidentialItemProductComparator implements Comparator<DTOUniqueResidentialItem>, Serializable {

	@Override
	public int compare(DTOUniqueResidentialItem prod1, DTOUniqueResidentialItem prod2) {
		String prodCode1 = (prod1 != null && prod1.getProductCode() != null)? prod1.getProductCode():null;
		String prodCode2 = (prod2 != null && prod2.getProductCode() != null)? prod2.getProductCode():null;
		if(prodCode1 == null && prodCode2 != null) {
			return -1;
		}
		else if(prodCode1 != null && prodCode2 == null) {
			return 1;
		}
		int compare = 0;
		if(prodCode1 != null && prodCode2 != null) {
			compare = prod1.getProductCode().compareTo(prod2.getProductCode());
		}
		if(compare == 0) {
  		if(prod1 == null && prod2 == null) {
  			return 0;
  		}
  		else {
  			// Example: IDs "9" and "10" have lengths 1 and 2, so "9" sorts first, even though "9"
  			// is greater than "10" as a string.
  			if(prod1.getPrimaryID().length() > prod2.getPrimaryID().length()) {
  				return 1;
  			}
  			else if(prod1.getPrimaryID().length() < prod2.getPrimaryID().length()) {
  				return -1;
  			}
  			else {
  				return prod1.getPrimaryID().compareTo(prod2.getPrimaryID());
  			}
  		}
    }
		return compare;
	}

}
