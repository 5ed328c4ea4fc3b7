/*
 * Open app-level subclass of the shared 2x4 widget provider base.
 */
package org.alrilix.alrilix.widget

import local.z.androidshared.widget.WidgetProvider2x4Base

open class WidgetProvider2x4 : WidgetProvider2x4Base()
