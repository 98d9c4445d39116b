/*
 * Overlays an update progress screen on an activity's content and grows a bar as a percentage
 * changes. initUpdateView must run first. It inflates one of two layouts, depending on whether
 * ConfigControlBean.game_type is "2", keeps the tip, percent and detail text views, and measures
 * the bar image's natural size, plus an animated runner image for type "2". updateViewShow then
 * sets the texts and scales the bar width by percent, moving the runner along with it for type
 * "2". The object is a shared singleton that uses the context from the latest getInstance call.
 */
package com.zalrilin.qile.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

public class UpdateProgressView {

	/**
	 * Replaced on each getInstance call. It must be an Activity, because initUpdateView casts it
	 * to add the overlay.
	 */
	private static Context mContext;
	private static UpdateProgressView updateProgressView;
	private static final String TAG = "UpdateProgressView";
	
	public TextView currentTip;
	public TextView currentPercent;
	public TextView currentDetail;
	public android.widget.RelativeLayout.LayoutParams layoutParams;
	public ImageView update_ima2;
	/**
	 * Full width of the bar image, measured once; updateViewShow scales it by percent.
	 */
	public int update_ima2_width;
	public int update_ima2_height;
	public ImageView anim_run;
	public android.widget.RelativeLayout.LayoutParams layoutParams2;
	public int anim_run_width;
	public int anim_run_height;
	public AnimationDrawable mAnimationDrawable;
	
	private UpdateProgressView(){}
	
	/**
	 * Double-checked creation. The context is replaced even when the instance already exists.
	 */
	public static UpdateProgressView getInstance(Context context){
		mContext = context;

		if(updateProgressView == null){
			synchronized (UpdateProgressView.class) {
				if(updateProgressView == null){
					updateProgressView = new UpdateProgressView();
				}
			}
		}
		return updateProgressView;
	}
	
	
	public void initUpdateView(){
		
		if("2".equals(ConfigControlBean.getInstance().game_type))
		{
			View progress = View.inflate(mContext,
					GetResource.getResourceLayoutID(mContext, "twzw_versioncontroller_xiyou"), null);
			currentTip = progress.findViewById(R.id.currenttip);
			currentPercent = progress.findViewById(R.id.currentpercent);
			currentDetail = progress.findViewById(R.id.currentdetail);
			anim_run = progress.findViewById(R.id.anim_run);
			
			anim_run.setImageResource(GetResource.getResourceDrawableID(mContext, "twzw_dh_loading"));
			// The cast requires the loading drawable to be an animation; it starts looping at
			// once.
			mAnimationDrawable = (AnimationDrawable) anim_run.getDrawable();  
			mAnimationDrawable.start(); 
	    	
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			update_ima2 = progress.findViewById(R.id.updateima2);
			// Unspecified specs let the image report its natural size before it is attached,
			// giving the full bar size used for scaling later.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);  
	        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,  
	        		View.MeasureSpec.UNSPECIFIED);  
	        update_ima2.measure(widthSpec, heightSpec);  
	        update_ima2_width = update_ima2.getMeasuredWidth();
	        update_ima2_height = update_ima2.getMeasuredHeight();
	        LogUtil.i(TAG, "更新图片原始宽 = " + update_ima2_width + " , 更新图片原始高 = " + update_ima2_height);
	        
			anim_run.measure(widthSpec, heightSpec);  
	        anim_run_width = anim_run.getMeasuredWidth();
	        anim_run_height = anim_run.getMeasuredHeight();
	        LogUtil.i(TAG, "更新西游动图原始宽 = " + anim_run_width + " , 更新西游动图原始高 = " + anim_run_height);
			
			((Activity) mContext).addContentView(progress, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			
		}else
		{
			View progress = View.inflate(mContext, R.layout.twzw_versioncontroller, null);
			
			currentTip = progress.findViewById(R.id.currenttip);
			currentPercent = progress.findViewById(R.id.currentpercent);
			currentDetail = progress.findViewById(R.id.currentdetail);
			
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			update_ima2 = progress.findViewById(R.id.updateima2);
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);  
	        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,  
	        		View.MeasureSpec.UNSPECIFIED);  
	        update_ima2.measure(widthSpec, heightSpec);  
	        update_ima2_width = update_ima2.getMeasuredWidth();
	        update_ima2_height = update_ima2.getMeasuredHeight();
	        LogUtil.i(TAG, "更新图片原始宽 = " + update_ima2_width + " , 更新图片原始高 = " + update_ima2_height);
			
	        ((Activity) mContext).addContentView(progress, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	
	public void updateViewShow(String tip, int percent, String detail){
        
		if("2".equals(ConfigControlBean.getInstance().game_type)){
			if(!IsEmtry.isEmtry(tip)){
	        	currentTip.setText(tip);
	        }
	        
			this.currentPercent.setText(String.valueOf(percent) + "%");
			
			
			if(!IsEmtry.isEmtry(detail)){
	        	this.currentDetail.setText(detail);
	        }
			
			// Integer math, multiplying before dividing: a 400 px bar at 37% gives 400*37/100 =
			// 148 px. At 0% the width is 0 and the bar is left as it was.
			layoutParams.width = update_ima2_width * percent/100;
			layoutParams.height = update_ima2_height;
			if(layoutParams.width != 0 && layoutParams.height != 0){
				update_ima2.setBackgroundResource(R.drawable.dh_ui_loading_loading_2);
				update_ima2.setLayoutParams(layoutParams);
				// The runner's margin spans the bar width minus the runner's own width, so at 100%
				// its right edge meets the bar's end. For example, a 400 px bar and 40 px runner
				// at 50% give (400-40)*50/100 = 180.
				layoutParams2.leftMargin = (update_ima2_width - anim_run_width) * percent/100;
				anim_run.setLayoutParams(layoutParams2);
			}
			LogUtil.i(TAG, "layoutParams.width = " + layoutParams.width);
		}else {
			if(!IsEmtry.isEmtry(tip)){
	        	currentTip.setText(tip);
	        }
	        
			this.currentPercent.setText(String.valueOf(percent) + "%");
			
			
			if(!IsEmtry.isEmtry(detail)){
	        	this.currentDetail.setText(detail);
	        }
			
			layoutParams.width = update_ima2_width * percent/100;
			layoutParams.height = update_ima2_height;
			// Same scaling as the type "2" branch, with a different bar drawable and no runner.
			if(layoutParams.width != 0 && layoutParams.height != 0){
				update_ima2.setBackgroundResource(R.drawable.deng_lu_jing_du_tiao_02);
				update_ima2.setLayoutParams(layoutParams);
			}
		}
	}
}
