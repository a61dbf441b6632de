/*
 * Robolectric shadow of Geocoder.getFromLocation: it ignores maxResults and always answers one US
 * address naming the asked coordinates.
 */
package com.pelvitec.wififree;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The phone's geocoder: an address that names the point it is asked about. */
@Implements(Geocoder.class)
public class PhoneGeocoder {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.US);
        // Four decimals with a dot: 21.0285, 105.8542 gives "Street at 21.0285, 105.8542", the
        // text the tests assert.
        address.setAddressLine(0, String.format(Locale.US, "Street at %.4f, %.4f", latitude, longitude));
        return Collections.singletonList(address);
    }
}
