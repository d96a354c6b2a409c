// Stand-in for material-dialogs 0.9 (com.afollestad:material-dialogs), which no registry here
// serves for AndroidX: the button that a MaterialDialog callback reports.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
