package res

import com.matkit.R

object Strings {
    const val ann_error_has_occured = R.string.ann_error_has_occured
    const val button_title_ok = R.string.button_title_ok
}

object Colors {
    const val base_gray_text_color = R.color.base_gray_text_color
    const val color_27 = R.color.color_27
}
