/*
 * Builds Toasts that use the app's context_toast layout instead of the platform default, placed at
 * the bottom with an 80 pixel vertical offset and shown for the short duration. The two overloads
 * differ only in taking a string resource ID or ready text. Neither one shows the Toast, so
 * callers call show() on the result.
 */
package com.example.truelike.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tpopration.lejia.R;

public class xToast {
	/**
	* 自定义Toast
	* @param context
	* @param StringID 获得文字的ID号
	* @return Toast
	*/
	public static Toast makeText(Context context,int StringID){
		Toast ValueToast = new Toast(context);
		ValueToast.setGravity(Gravity.BOTTOM, 0, 80);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no parent given, layout parameters declared on the layout's root view are not
		// applied.
		View view = inflater.inflate(R.layout.context_toast, null);
		TextView MsgTextView = (TextView)view.findViewById(R.id.tvMsg);
		MsgTextView.setText(StringID);
		ValueToast.setView(view);
		ValueToast.setDuration(Toast.LENGTH_SHORT);
		return ValueToast;
	}
	
	/**
	* 自定义Toast
	* @param context
	* @param Msg 获得提示文字
	* @return Toast
	*/
	public static Toast makeText(Context context,String Msg){
		Toast ValueToast = new Toast(context);
		ValueToast.setGravity(Gravity.BOTTOM, 0, 80);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.context_toast, null);
		TextView MsgTextView = (TextView)view.findViewById(R.id.tvMsg);
		MsgTextView.setText(Msg);
		ValueToast.setView(view);
		ValueToast.setDuration(Toast.LENGTH_SHORT);
		return ValueToast;
	}
}
