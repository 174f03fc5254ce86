// Stand-in for the legacy Play services PlaceLikelihoodBuffer (no longer shipped): the places likely at the
// device's position, as a data buffer with the request's status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.List;

public class PlaceLikelihoodBuffer extends AbstractDataBuffer<PlaceLikelihood> implements Result {
    private final Status status;
    private final List<PlaceLikelihood> likelihoods = new ArrayList<>();

    public PlaceLikelihoodBuffer(Status status) {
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
    public PlaceLikelihood get(int position) {
        return likelihoods.get(position);
    }

    @Override
    public void release() {
        likelihoods.clear();
    }
}
