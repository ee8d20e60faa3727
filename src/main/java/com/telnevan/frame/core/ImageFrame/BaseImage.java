package com.telnevan.frame.core.ImageFrame;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 图片加载（Fresco），所有目标都是 SimpleDraweeView。
 */
public class BaseImage {

	private static BaseImage instance;

	public static synchronized BaseImage getInstance() {
		if (instance == null) {
			instance = new BaseImage();
		}
		return instance;
	}

	private BaseImage() {
	}

	/**
	 * 位图加载完成的回调（主线程）
	 */
	public interface FrescoCallback {
		void loadComplete(Bitmap bitmap);
	}

	private static Uri toUri(String url) {
		return url == null || url.trim().length() == 0 ? null : Uri.parse(url.trim());
	}

	/**
	 * 加载图片（http、file:// 等）
	 */
	public void load(String url, SimpleDraweeView view) {
		view.setImageURI(toUri(url));
	}

	/**
	 * 加载图片，地址为空或加载失败时显示 errorRes
	 */
	public void loadSetErrorImage(String url, SimpleDraweeView view, int errorRes) {
		view.getHierarchy().setPlaceholderImage(errorRes);
		view.getHierarchy().setFailureImage(errorRes);
		load(url, view);
	}

	/**
	 * 圆角图片（5dp）
	 */
	public void loadRounded(String url, SimpleDraweeView view) {
		float radius = 5 * view.getResources().getDisplayMetrics().density;
		view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
		load(url, view);
	}

	/**
	 * 宽度固定为 width，高度按图片比例
	 */
	public void loadAutoHeight(final SimpleDraweeView view, String url, final int width) {
		loadAutoSize(view, url, width, true);
	}

	/**
	 * 高度固定为 height，宽度按图片比例
	 */
	public void loadAutoWidth(final SimpleDraweeView view, String url, final int height) {
		loadAutoSize(view, url, height, false);
	}

	private void loadAutoSize(final SimpleDraweeView view, String url, final int size, final boolean fixedWidth) {
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(toUri(url))
				.setOldController(view.getController())
				.setControllerListener(new BaseControllerListener<ImageInfo>() {
					@Override
					public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
						if (info == null || info.getWidth() <= 0 || info.getHeight() <= 0) {
							return;
						}
						ViewGroup.LayoutParams lp = view.getLayoutParams();
						if (lp == null) {
							lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						}
						if (fixedWidth) {
							lp.width = size;
							lp.height = size * info.getHeight() / info.getWidth();
						} else {
							lp.height = size;
							lp.width = size * info.getWidth() / info.getHeight();
						}
						view.setLayoutParams(lp);
					}
				})
				.build();
		view.setController(controller);
	}

	/**
	 * 取得位图；callback 在主线程收到一份自己的位图副本，加载失败时不回调
	 */
	public void loadBitmap(String url, final FrescoCallback callback) {
		Uri uri = toUri(url);
		if (uri == null) {
			return;
		}
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
		DataSource<CloseableReference<CloseableImage>> dataSource =
				Fresco.getImagePipeline().fetchDecodedImage(request, null);
		dataSource.subscribe(new BaseBitmapDataSubscriber() {
			@Override
			protected void onNewResultImpl(Bitmap bitmap) {
				// The pipeline's bitmap is released once this returns, so the callback gets a copy.
				if (bitmap != null) {
					callback.loadComplete(bitmap.copy(Bitmap.Config.ARGB_8888, true));
				}
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
			}
		}, UiThreadImmediateExecutorService.getInstance());
	}

	/**
	 * 模糊图片，radius 为模糊半径（px）
	 */
	public void loadBlur(String url, SimpleDraweeView view, int radius) {
		Uri uri = toUri(url);
		if (uri == null) {
			view.setImageURI((Uri) null);
			return;
		}
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setPostprocessor(new BlurPostprocessor(radius))
				.build();
		view.setController(Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setOldController(view.getController())
				.build());
	}

	/**
	 * 三遍盒式模糊，近似高斯模糊
	 */
	private static class BlurPostprocessor extends BasePostprocessor {
		private final int radius;

		BlurPostprocessor(int radius) {
			this.radius = Math.max(1, radius);
		}

		@Override
		public void process(Bitmap bitmap) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			int[] temp = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			for (int pass = 0; pass < 3; pass++) {
				boxBlur(pixels, temp, h, w, 1, w);
				boxBlur(temp, pixels, w, h, w, 1);
			}
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		}

		/**
		 * 沿一个方向做滑动平均：lines 条线，每条 length 个像素，step 为线内相邻像素的间隔，lineStep 为相邻线的间隔
		 */
		private void boxBlur(int[] in, int[] out, int lines, int length, int step, int lineStep) {
			int window = radius * 2 + 1;
			for (int line = 0; line < lines; line++) {
				int base = line * lineStep;
				int a = 0, r = 0, g = 0, b = 0;
				for (int i = -radius; i <= radius; i++) {
					int p = in[base + clamp(i, length) * step];
					a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
				}
				for (int i = 0; i < length; i++) {
					out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
					int add = in[base + clamp(i + radius + 1, length) * step];
					int sub = in[base + clamp(i - radius, length) * step];
					a += (add >>> 24) - (sub >>> 24);
					r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
					g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
					b += (add & 0xff) - (sub & 0xff);
				}
			}
		}

		private static int clamp(int i, int length) {
			return i < 0 ? 0 : (i >= length ? length - 1 : i);
		}

		@Override
		public String getName() {
			return "BlurPostprocessor";
		}

		@Override
		public CacheKey getPostprocessorCacheKey() {
			return new SimpleCacheKey("blur" + radius);
		}
	}
}
