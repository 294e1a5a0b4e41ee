/*
 * Popup container for the ad carousel, sized from the shorter screen side. The constructor builds
 * a square content layout holding a vertical container with the MScrollLayout pages, a row of dots
 * laid over that container's bottom, and a close button. Ads are added afterwards through
 * addAdView. PageScrollListener and DisplayStatTask read the scrollLayout, pageControl and context
 * fields directly, which is why those fields are package-visible.
 */
package com.alvato.viewtool;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Relaview extends RelativeLayout {
MScrollLayout scrollLayout;
PageControlView pageControl;
private ImageView closeButton;
Context context;
private int screenSize;
private double itemSize;
private RelativeLayout contentLayout;
private LinearLayout scrollContainer;
private RelativeLayout indicatorLayout;
private int adCount;

	public Relaview(Context context) {
		super(context);
		this.context = context;
		 WindowManager wm = (WindowManager) this
				   .context.getApplicationContext()
				   .getSystemService(Context.WINDOW_SERVICE); 
				  int width = wm.getDefaultDisplay().getWidth(); 
				  int height = wm.getDefaultDisplay().getHeight();  
				// The shorter side lets the square fit in either orientation; on a 720x1280
				// screen, screenSize is 720.
				screenSize=width<=height?width:height;
				 // 0.8 * screenSize / 16 gives 36.0 at 720. It sets the height of the indicator
				 // row, and half of it sets the height of the dot row.
				 itemSize=0.8*screenSize/4/4;
		    	
		    	//创建整个容器布局并且设置布局特征
		    	contentLayout = new RelativeLayout(this.context);
		    	LayoutParams params = new LayoutParams(-2, -2);
		    	// The content square is 70% of screenSize, which is 504 px at 720.
		    	params.width=(int)(0.7*screenSize);
		    	params.height=(int)(0.7*screenSize);
		    	contentLayout.setLayoutParams(params);
		    	//创建放置广告的容器
		    	scrollContainer = new LinearLayout(this.context);
		    	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,  
		    			LayoutParams.MATCH_PARENT, 1);
		    			
		    	scrollContainer.setLayoutParams(params2);
		    	scrollContainer.setOrientation(LinearLayout.VERTICAL);
		    	// The fixed id lets the indicator row align to this container with ALIGN_BOTTOM
		    	// below.
		    	scrollContainer.setId(11169814);
		    	//创建了放置广告的容器
		    	
		    	//创建了放置广告的滚动视图
		    	scrollLayout = new MScrollLayout(this.context);
		    	scrollLayout.setId(11169813);
		    	   
		    	LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
		    			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		    	params3.setMargins(0, 0, 0, 0);
		    	
		    	scrollContainer.addView(scrollLayout, params3);
		    	//创建滚动视图
		    	
		    	scrollLayout.setOnPageSelectListener(new PageScrollListener(this));		    		
		    	//创建小圆点页面指示器的容器
		    	indicatorLayout = new RelativeLayout(this.context);
		    	//创建小圆点页面指示器
		    	pageControl = new PageControlView(this.context);
		    	//设置小圆点页面指示器的位置
		    	RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT,
		    			(int)itemSize);
		    	// Aligning to scrollContainer's bottom lays the dots over the lower edge of the ad
		    	// pages.
		    	params4.addRule(RelativeLayout.ALIGN_BOTTOM, scrollContainer.getId());
		    	indicatorLayout.setLayoutParams(params4);
		    			    		    

		    	RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT,
		    			(int)itemSize/2);
		    	params5.alignWithParent = true;
		    	params5.addRule(RelativeLayout.CENTER_IN_PARENT);

		    			    		    
		    	pageControl.setLayoutParams(params5);
		    	pageControl.setOrientation(LinearLayout.HORIZONTAL);
		    	indicatorLayout.addView(pageControl);  
		    	//创建了小圆点页面指示器
		    	
		    	//两个内层容器加入contentlayout
		    	contentLayout.addView(scrollContainer);
		    	contentLayout.addView(indicatorLayout);
		    	
		    	//布局整个累加入最终视图
		    	addView(contentLayout);
		 
		 
		 
		  closeButton = new ImageView(this.getContext());
		   
		     BitmapDrawable bd = new BitmapDrawable(context.getResources(), AssetBitmapLoader.loadAssetBitmap(context, "i_close_qad_button.png"));
		   		   			   
		     closeButton.setBackgroundDrawable(bd);    
		     closeButton.setOnClickListener(new CloseClickListener(this)); 
		     
		     // The size steps with screenSize: 30 px below 350, 45 px below 500, and otherwise
		     // screenSize/12, which is 60 px at 720. Every branch replaces these initial 50x50
		     // params.
		     RelativeLayout.LayoutParams  params6 =new RelativeLayout.LayoutParams(50,50);
		     if (screenSize<350)		     
		     params6 = new RelativeLayout.LayoutParams(30,30);
		     else if(screenSize<500)
		     params6 = new RelativeLayout.LayoutParams(45,45);
		     else{
		    	 int buttonSize=screenSize/12;
		    	 params6 = new RelativeLayout.LayoutParams(buttonSize,buttonSize);
		    	 params6.rightMargin=0;  
		    	 params6.topMargin=0;
		     }	 
		     contentLayout.addView(closeButton, params6);
		     // The rules go into the same params object the button now holds, so they take effect
		     // at the next layout. For ALIGN_PARENT_* rules the anchor only has to be non-zero;
		     // contentLayout has no id, so getId() returns View.NO_ID (-1), which counts as true.
		     params6.addRule(ALIGN_PARENT_TOP, contentLayout.getId());
		     params6.addRule(ALIGN_PARENT_RIGHT, contentLayout.getId());   
	}
	
	

	/**
	 * Ignores the null slots that getAdViews can return. Each added view becomes a page, and the
	 * indicator row is rebuilt for the new count.
	 */
	public final void addAdView(ImageView imageView) {
		if (imageView != null) {
			scrollLayout.addView(imageView);
			adCount = scrollLayout.getChildCount();
			pageControl.attachScrollLayout(scrollLayout);
		}
	}

}
