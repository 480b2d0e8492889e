// Stand-in for AndroidX ViewBinding (not served here): what every generated binding class implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
