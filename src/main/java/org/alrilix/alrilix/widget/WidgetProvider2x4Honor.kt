/*
 * Final subclass of the shared 2x4 widget base, adding nothing.
 */
package org.alrilix.alrilix.widget

import local.z.androidshared.widget.WidgetProvider2x4Base

class WidgetProvider2x4Honor:WidgetProvider2x4Base()
