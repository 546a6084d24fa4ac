/*
 * Shows a bottom-anchored dialog with a price breakdown for a hotel booking. The constructor only
 * stores the nightly rates, room count and money strings; onCreate inflates the layout and
 * setParams builds everything. setParams adds one row per RatedaillBean (date, breakfast, nightly
 * pay times rooms) and a summary line whose night and room part is smaller and gray. It also shows
 * the optional discount and points rows, the cashback and cashback-minus-points values, and the
 * total.
 */
package cn.pririlio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.hotel.RatedaillBean;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

public class PriceDetailDialog extends Dialog {

	private List<RatedaillBean> list;
	private Context context;
	private View view;
	private TextView txt_info;

	private TextView txt_zffx;
	private TextView  txt_fwf, txt_fxje;
	private TextView  txt_ydzf;

	private int roomNum=1;
	private String allPrice="";
	private String fanxian="",jianMoney="",jiaJifen="";
	private LinearLayout layout;
	
	/**
	 * priceSum, fanxianSum, jianMoney and jiaJiFen are shown as text; only fanxianSum and jiaJiFen
	 * are later parsed as numbers.
	 */
	public PriceDetailDialog(Context context, int themeResId,List<RatedaillBean> list,
			int roomCount, String priceSum, String fanxianSum, String jianMoney,
			String jiaJiFen) {
		super(context, themeResId);
		this.context = context;
		this.list=list;
		this.roomNum=roomCount;
		this.allPrice=priceSum;
		
		this.fanxian=fanxianSum;
		this.jianMoney=jianMoney;
		this.jiaJifen=jiaJiFen;
	}
	
	public interface onGoodSubmitListener{
		void onGoodSubmit(String str);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.BOTTOM);
		view = LayoutInflater.from(context).inflate(R.layout.dialog_price_detail, null);
		setParams(view);
	}

	/**
	 * Order matters: views are found, rows built, and the layout params chosen before
	 * setContentView, then the window attributes are set last.
	 */
	private void setParams(View v) {
		
		this.txt_info = (TextView) v.findViewById(R.id.txt_info);
		
		this.txt_zffx = (TextView) v.findViewById(R.id.txt_zffx);
		this.txt_fxje = (TextView) v.findViewById(R.id.txt_fxje);
		this.txt_fwf = (TextView) v.findViewById(R.id.txt_fwf);
		this.txt_ydzf = (TextView) v.findViewById(R.id.txt_ydzf);
		this.layout = (LinearLayout) v.findViewById(R.id.layout);
		
		
		// The discount row is hidden unless jianMoney is non-empty and not one of the spellings
		// "0", "0.0" or "0.00". The same rule applies to the points row below.
		if (!jianMoney.equals("") && !jianMoney.equals("0")
				&& !jianMoney.equals("0.00") && !jianMoney.equals("0.0")) {
			v.findViewById(R.id.layout_fflj).setVisibility(View.VISIBLE);
			ZUtil.setTextOfTextView(v.findViewById(R.id.txt_fflj), "-¥"+jianMoney);
			ZUtil.setTextOfTextView(v.findViewById(R.id.txt_fflj2), "-¥"+jianMoney);
			
		}
		if (!jiaJifen.equals("") && !jiaJifen.equals("0")
				&& !jiaJifen.equals("0.00") && !jiaJifen.equals("0.0")) {
			v.findViewById(R.id.layout_jifen).setVisibility(View.VISIBLE);
			ZUtil.setTextOfTextView(v.findViewById(R.id.txt_fjfbtq),jiaJifen);
			
		}
		
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		final int width = d.widthPixels;

		int nightscount = list.size();
		
		ViewGroup.LayoutParams params;
		
		// 15 or more nights gets a fixed height of three quarters of the screen, for example 1920
		// px tall gives 1440 px. Fewer nights wrap their content.
		if (nightscount >= 15) {
			int heightPixels = d.heightPixels;
			int mHeight = heightPixels * 3 / 4;
			params = new ViewGroup.LayoutParams(width, mHeight);
		} else {
			params = new ViewGroup.LayoutParams(width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Clearing first means a rebuild does not append a second copy of the rows.
		layout.removeAllViews();
		for (int i = 0; i < nightscount; i++) {
			LinearLayout vv=(LinearLayout)getLayoutInflater().inflate(R.layout.layout_price_detail, null);
			TextView txt_name=(TextView) vv.findViewById(R.id.txt_name);
			TextView txt_value=(TextView) vv.findViewById(R.id.txt_value);
			
			ZUtil.setTextOfTextView(txt_name, list.get(i).getDate()+(list.get(i).getBreakfastCount()>0?"  含早":"  不含早"));
			// The row shows the nightly pay and the room count side by side, for example pay 300
			// with 2 rooms reads "¥300*2"; it is not multiplied.
			ZUtil.setTextOfTextView(txt_value, "¥"+list.get(i).getPay() +"*"+roomNum);
			
			layout.addView(vv);
		}
		
		//第二行文字,晚数和间数部分用12sp、灰色显示
		String tx1 = nightscount+"晚";
		String tx2 = roomNum+"间";
		String tx3 = "¥" + allPrice;
		
		String string = tx1 + "，" + tx2 + "，" + tx3;
		
		Spannable span = new SpannableString(string);
		// For "3晚，2间，¥600" the size span covers indices 0 to 5 ("3晚，2间"), and the gray span covers
		// indices 0 to 6, one more to include the second full-width comma. The price stays normal
		// size and color.
		span.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), 0, tx1.length()+tx2.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.txt_gray_dark2)), 0, tx1.length()+tx2.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt_info.setText(span);
		
		ZUtil.setTextOfTextView(txt_zffx, fanxian);
		// fanxian must parse as a float, and so must jiaJifen unless it is empty, which counts as
		// zero. The result prints as a float, for example "10" minus "2" shows "8.0".
		ZUtil.setTextOfTextView(txt_fxje, (Float.parseFloat(fanxian) - (jiaJifen.equals("") ? 0f : Float.parseFloat(jiaJifen))) + "");
		
		ZUtil.setTextOfTextView(txt_ydzf, "¥" + allPrice);

		setCanceledOnTouchOutside(true);
		// The screen width goes both into the content params and into the window attributes, so
		// the bottom dialog spans the full width.
		setContentView(v, params);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.windowAnimations = R.style.DialogAnim;
		p.width = width;
		getWindow().setAttributes(p);
	}
	
}
