/*
 * Serves grid cells for a list of BitmapEntity items. Each cell shows the entity's bitmap or the
 * picture_no placeholder, a selection mark, and a video badge for names ending in ".mov" or
 * ".MOV". The constructor builds display options and initializes the shared ImageLoader singleton.
 * getView recycles cells through a ViewHolder stored in each view's tag. Drawing a selected entity
 * also appends its file name to the shared Commend.deleteFileList, so that list is filled as a
 * side effect of rendering and is never shrunk here.
 */
package com.example.truelike.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.truelike.util.Commend;
import com.example.truelike.vo.BitmapEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tpopration.lejia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BitmapAdapter extends BaseAdapter {
	
	
	private ArrayList<BitmapEntity> dataList;
    private Context context;
    LayoutInflater inflater;
    String[] imageUrls=new String[10];
    DisplayImageOptions options;
    /**
     * The singleton is shared across the whole process, so the init call in the constructor
     * configures the same loader that every other user of ImageLoader.getInstance() sees.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
    public BitmapAdapter(Context context,final ArrayList<BitmapEntity> dataList, LayoutInflater inflater) {
        this.context = context;
        this.dataList = dataList;
        this.inflater=inflater;
        this.options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.picture_no)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.picture_no)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.picture_no)       // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        
        // Passing the application context keeps the loader's configuration from holding on to the
        // activity or fragment context handed to this adapter.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
        .build();
		imageLoader.init(config);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when an earlier item is removed from
        // dataList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	  // position must be below dataList.size(); the list is read directly, so callers must not
    	  // shrink it without refreshing the view.
    	  final BitmapEntity entity = dataList.get(position);
          ViewHolder holder;
          View view = convertView;
          // Only a fresh inflation creates a holder and stores it as the tag. Every recycled
          // convertView therefore already carries one, and the cast in the else branch relies on
          // that.
          if (convertView == null) {
              view = inflater.inflate(R.layout.item_grid_image, parent,false);
              holder = new ViewHolder();
              holder.imageView = (ImageView) view.findViewById(R.id.image);
              holder.video_file_type_img=(ImageView)view.findViewById(R.id.video_file_type_img);
              holder.file_select_img=(ImageView)view.findViewById(R.id.file_select_img);
              // 至少需要一个标签holder
              view.setTag(holder);
          }else{
              holder = (ViewHolder) view.getTag();
          }
          
          // Both branches set the same placeholder, so a missing bitmap looks identical for video
          // and non-video files.
          if(entity.getBitmap()==null){
        	  if((entity.getFileName().endsWith(".mov"))||(entity.getFileName().endsWith(".MOV"))){
        		  holder.imageView.setImageResource(R.drawable.picture_no);
        	  }else{
        		  holder.imageView.setImageResource(R.drawable.picture_no);
        	  }
          }else{
              holder.imageView.setImageBitmap(entity.getBitmap());
          }
          
          if(entity.isSelect()){
        	  // The contains check keeps repeated redraws of the same selected cell, such as while
        	  // scrolling, from adding the file name twice.
        	  if((!Commend.deleteFileList.contains(entity.getFileName()))){
          		  Commend.deleteFileList.add(entity.getFileName());
          	  }
        	  holder.file_select_img.setImageResource(R.drawable.downloadfile_checked);
          }else{
        	  holder.file_select_img.setImageResource(R.drawable.downloadfile_checked_flag);
          }
          
          // Visibility of the mark is driven by selectFlag alone. A selected entity with
          // selectFlag false still lands in deleteFileList but shows no mark.
          if(entity.isSelectFlag()){
        	  holder.file_select_img.setVisibility(View.VISIBLE);
        	 
          }else{
        	  holder.file_select_img.setVisibility(View.GONE);
          }
          
         
          // The suffix match is case-exact for two spellings only, so "clip.Mov" gets no badge.
          if((entity.getFileName().endsWith(".mov"))||(entity.getFileName().endsWith(".MOV"))){
        	  holder.video_file_type_img.setVisibility(View.VISIBLE);
          }else{
        	  holder.video_file_type_img.setVisibility(View.GONE);
          }
        
        return view;
    }

    /**
     * Fades a loaded image in over 500 ms only the first time its URI completes. Later loads of
     * the same URI appear without animation. The static synchronized list is shared by all
     * adapters and only grows, and each lookup scans it linearly.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
    
    class ViewHolder {
        ImageView imageView;
        ImageView video_file_type_img;
        ImageView file_select_img;
     }
	

	

}
