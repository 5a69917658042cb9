package com.brarevan.sdk.android.reward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.brarevan.sdk.android.ResourceIds
import java.util.Objects

class PointToast(private val context: Context) {

    fun showPoints(point : String) {
        val toast = Toast.makeText(context, "คุณได้รับคะแนนสะสม $point คะแนน", Toast.LENGTH_SHORT)
        val inflater = Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        val view: View = inflater.inflate(ResourceIds.Layouts.toast_layout, null)
        // The custom layout replaces the default Toast view, so the makeText message text is not
        // shown through it unless it is set on the layout's message view.
        view.findViewById<TextView>(android.R.id.message)!!.text = "คุณได้รับคะแนนสะสม $point คะแนน"
        toast.view = view
        // Show the custom Toast
        toast.show()
    }
}
