/*
 * Package-private contract requiring a context, a root layout and a settable current folder name.
 */
package com.altenor.filedialog;

import android.content.Context;
import android.widget.LinearLayout;

interface FileChooser {
    void setCurrentFolderName(String currentFolderName);

    Context getContext();

    LinearLayout getRootLayout();
}
