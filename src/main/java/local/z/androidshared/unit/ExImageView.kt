package local.z.androidshared.unit

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The ImageView of the lists and banners (MyPhoto's loadImg fills it). */
class ExImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
