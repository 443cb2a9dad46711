// Stand-in for the nend SDK's ad model type: an ad that travels in an Intent.
package net.nend.android.core.model.ads;

import android.os.Parcelable;

public interface AdObject extends Parcelable {
}
