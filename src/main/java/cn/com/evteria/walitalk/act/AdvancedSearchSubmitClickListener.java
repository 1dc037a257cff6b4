/*
 * Reads the advanced-search form and, if the age bounds are acceptable, starts SActSearch with one
 * intent extra per non-blank criterion. Each widget's text is first copied into a field on the
 * activity. The extras are then built from those fields, so the widget-to-field pairing set here
 * decides which extra each input reaches. If both age bounds are filled and the minimum is greater
 * than the maximum, only a toast is shown.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class AdvancedSearchSubmitClickListener implements android.view.View.OnClickListener
{
	final SActAdvancedSearch activity;
	final EditText ageMinField;
	final EditText ageMaxField;
	final EditText nickField;
	final EditText numberField;
	final TextView sexView;
	final TextView starView;
	final EditText schoolField;
	final EditText companyField;
	final EditText hobbyField;
	final TextView onlineView;
	
	/**
	 * Keeps the owning activity and the ten input widgets so that onClick can read them when the
	 * button is pressed.
	 */
	AdvancedSearchSubmitClickListener(SActAdvancedSearch search, EditText ageMin, EditText ageMax, EditText nick, EditText number, TextView sex, TextView star, EditText school, EditText company, EditText hobby, TextView online)
	{
		activity = search;
		ageMinField = ageMin;
		ageMaxField = ageMax;
		nickField = nick;
		numberField = number;
		sexView = sex;
		starView = star;
		schoolField = school;
		companyField = company;
		hobbyField = hobby;
		onlineView = online;
	}


	@Override
	public void onClick(View view)
	{
		// The two age inputs are stored first so the range check below can compare them before any
		// other field is read.
		activity.school = ageMinField.getText().toString();
		activity.company = ageMaxField.getText().toString();
		// The check passes when either bound is empty or min <= max. For example, "18" and "30"
		// passes, while "30" and "18" shows the toast.
		if (("".equals(activity.school)) || ("".equals(activity.company)) || (Integer.valueOf(activity.school).intValue() <= Integer.valueOf(activity.company).intValue()))
		{
			// Each line copies one widget's text into the activity field named on its left. The
			// extra key used further down follows that field, not the widget.
			activity.nickname = nickField.getText().toString();
			activity.tailNumber = numberField.getText().toString();
			activity.gender = sexView.getText().toString();
			activity.constellation = starView.getText().toString();
			activity.school = ageMinField.getText().toString();
			activity.company = ageMaxField.getText().toString();
			activity.hobby = schoolField.getText().toString();
			activity.onlineStatus = companyField.getText().toString();
			activity.minAge = hobbyField.getText().toString();
			activity.maxAge = onlineView.getText().toString();
			
			// An extra is added only when its criterion is set, so empty inputs never reach
			// SActSearch.
			Intent intent = new Intent(activity, SActSearch.class);
			if ((activity.nickname.trim() != null) && (!"".equals(activity.nickname.trim())))
				intent.putExtra("nike", activity.nickname);
			if ((activity.tailNumber.trim() != null) && (!"".equals(activity.tailNumber.trim())))
				intent.putExtra("number", activity.tailNumber);
			// These comparisons include the leading space and must match exactly; any other text
			// adds no "sex" extra.
			if (" 男".equals(activity.gender))
				intent.putExtra("sex", "1");
			else if (" 女".equals(activity.gender))
				intent.putExtra("sex", "2");
			// The picked constellation label is turned into a lowercase English sign name, and
			// text that matches no label adds no "star" extra.
			if ("摩羯座".equals(activity.constellation))
				intent.putExtra("star", "capricorn");
			else if ("水瓶座".equals(activity.constellation))
				intent.putExtra("star", "aquarius");
			else if ("双鱼座".equals(activity.constellation))
				intent.putExtra("star", "pisces");
			else if ("白羊座".equals(activity.constellation))
				intent.putExtra("star", "aries");
			else if ("金牛座".equals(activity.constellation))
				intent.putExtra("star", "taurus");
			else if ("双子座".equals(activity.constellation))
				intent.putExtra("star", "gemini");
			else if ("巨蟹座".equals(activity.constellation))
				intent.putExtra("star", "cancer");
			else if ("狮子座".equals(activity.constellation))
				intent.putExtra("star", "leo");
			else if ("处女座".equals(activity.constellation))
				intent.putExtra("star", "virgo");
			else if ("天秤座".equals(activity.constellation))
				intent.putExtra("star", "libra");
			else if ("天蝎座".equals(activity.constellation))
				intent.putExtra("star", "scorpio");
			else if ("射手座".equals(activity.constellation))
				intent.putExtra("star", "sagittarius");
			
			// A missing bound is filled with 0 or 100: "" and "30" gives "0-30", "18" and "" gives
			// "18-100", and two empty bounds add no "age" extra.
			if (("".equals(activity.school)) && (!"".equals(activity.company)))
				intent.putExtra("age", "0" + "-" + activity.company);
			else if ((!"".equals(activity.school)) && ("".equals(activity.company)))
				intent.putExtra("age", activity.school + "-" + "100");
			else if ((!"".equals(activity.school)) && (!"".equals(activity.company)))
				intent.putExtra("age", activity.school + "-" + activity.company);
			if ((activity.hobby.trim() != null) && (!"".equals(activity.hobby.trim())))
				intent.putExtra("school", activity.hobby);
			if ((activity.onlineStatus.trim() != null) && (!"".equals(activity.onlineStatus.trim())))
				intent.putExtra("company", activity.onlineStatus);
			if ((activity.minAge.trim() != null) && (!"".equals(activity.minAge.trim())))
				intent.putExtra("hobby", activity.minAge);
			
			// Only these two exact labels set "online" to "online" or "offline"; any other text
			// leaves it out.
			if ("在线".equals(activity.maxAge))
				intent.putExtra("online", "online");
			else if ("离线".equals(activity.maxAge))
				intent.putExtra("online", "offline");
			activity.startActivity(intent);
		}else{
			// This runs only when both bounds are filled and the minimum is greater than the
			// maximum.
			Toast.makeText(activity, "请输入正确的年龄范围0-99", Toast.LENGTH_LONG).show();
		}
	}
}
