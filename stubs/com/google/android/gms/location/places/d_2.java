// Stand-in for the legacy Play services PlaceLikelihoodBuffer (obfuscated d_2; no longer shipped): the places
// likely at the device's position, as a data buffer with the request's status. b = release.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.List;

public class d_2 extends AbstractDataBuffer<c_2> implements Result {
    private final Status status;
    private final List<c_2> likelihoods = new ArrayList<>();

    public d_2(Status status) {
        super(null);
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int getCount() {
        return likelihoods.size();
    }

    @Override
    public c_2 get(int position) {
        return likelihoods.get(position);
    }

    public void b() {
        likelihoods.clear();
    }
}
