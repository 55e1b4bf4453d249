/* Stand-in for androidx.viewbinding (not served here): what a generated binding offers. */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
