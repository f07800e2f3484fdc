/*
 * Builds CustomerLogo values from a customer-status object, one per usable entry of its
 * "customers" array, in array order; a fresh list is returned on every call.
 */
package app.network.response;

import androidx.annotation.NonNull;

import logo.CustomerLogo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The customers' logos in the customer status that the server sends: {"customers":[{"customerId":"...","logoUrl":"..."}]}. */
public final class CustomerLogoParser {
    private CustomerLogoParser() {
    }

    /** Customers without an id or a logo are left out. */
    public static Collection<CustomerLogo> parse(@NonNull JSONObject customerStatus) {
        final JSONArray customers = customerStatus.optJSONArray("customers");
        final List<CustomerLogo> logos = new ArrayList<>();
        // The null check sits in the loop condition, so a missing or non-array "customers" gives
        // an empty list instead of an exception.
        for (int i = 0; customers != null && i < customers.length(); i++) {
            final JSONObject customer = customers.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than failing the parse.
            if (customer == null) {
                continue;
            }
            final String id = customer.optString("customerId");
            final String url = customer.optString("logoUrl");
            if (!id.isEmpty() && !url.isEmpty()) {
                logos.add(new CustomerLogo(id, url));
            }
        }
        return logos;
    }
}
