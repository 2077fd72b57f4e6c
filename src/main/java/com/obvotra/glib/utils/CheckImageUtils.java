package com.obvotra.glib.utils;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.List;

public class CheckImageUtils {
    private static String TAG = "CheckImageUtils";

    public static void checkImg(Activity activity, List<LocalMedia> selectList) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())//图片
                .maxSelectNum(4)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .isAndroidQTransform(false)
                .maxSelectNum(6)
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 PictureConfig.MULTIPLE
                .previewImage(true)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 缩放动画


                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .isGif(false)
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 已选图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    public static void checkImg(Activity activity, List<LocalMedia> selectList, int code) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())//图片
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .isAndroidQTransform(false)
                .imageSpanCount(3)// 每行显示个数 int
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)// 多选 PictureConfig.MULTIPLE
                .previewImage(true)


                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .isGif(false)
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 已选图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .forResult(code);
    }

    public static void checkOneImg(Activity activity, boolean isCut) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())//图片
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 单选 PictureConfig.SINGLE
                .previewImage(true)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isAndroidQTransform(false)

                .enableCrop(isCut)
                .synOrAsy(true)//同步true或异步false 压缩
                .compress(true)// 是否压缩 true or false
                .withAspectRatio(1, 1)//固定裁剪比例
                .isGif(false)

                // 裁剪功能需要 配合下方设置使用 以下可自定义需求 非必须项
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    public static void checkOneImg(Activity activity, int code) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())//图片
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 单选 PictureConfig.SINGLE
                .previewImage(true)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isAndroidQTransform(false)
                .isZoomAnim(true)// 缩放动画
                .loadImageEngine(GlideEngine.createGlideEngine())

                .enableCrop(false)
                .compress(true)// 是否压缩 true or false
                .withAspectRatio(1, 1)//固定裁剪比例
                .hideBottomControls(true)
                .isGif(false)
// 裁剪功能需要 配合下方设置使用 以下可自定义需求 非必须项
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(code);
    }

    public static void takePhoto(Activity activity) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .enableCrop(false)
                .isAndroidQTransform(false)
                .forResult(188);
    }

  public static void takePhoto(Activity activity,boolean isCut) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isAndroidQTransform(false)
                .enableCrop(isCut)
                .forResult(188);
    }

    /**
     * 清除缓存
     */
    public static void clearCache(Activity activity) {
        PictureFileUtils.deleteCacheDirFile(activity, PictureConfig.TYPE_IMAGE);
    }

    public static void chooseVideo(Activity activity, List<LocalMedia> selectList, int code) {
        //视频
        PictureSelector.create(activity)
                .openGallery(PictureConfig.TYPE_VIDEO)
                .selectionMode(PictureConfig.SINGLE)
                .previewVideo(true)
                .isCamera(false)
                .compress(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMedia(selectList)
                .minimumCompressSize(100)
                .isAndroidQTransform(false)
                .videoMaxSecond(15)//int 显示多少秒以内的视频
                .videoMinSecond(3)//int 显示多少秒以上的视频
                .recordVideoSecond(15)//int 录制视频秒数
                .forResult(code);
    }

    public static void takeVideo(Activity activity, int code) {
        //调取摄像机
        PictureSelector.create(activity)
                .openCamera(PictureConfig.TYPE_VIDEO)
                .previewVideo(true)
                .compress(true)
                .isAndroidQTransform(false)
                .recordVideoSecond(15)//int 录制视频秒数
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(code);
    }

}
