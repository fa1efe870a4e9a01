/*
 * On click, opens the chat message image full screen through the adapter's chat listener.
 */
package unnamed;

import android.view.View;

import com.SyleNex.chat.general.CAChatGeneralAdapter;

public class ImageFullScreenClickListener implements View.OnClickListener
{
	public final CAChatGeneralAdapter.ImageClickListener.FullImageAction holder;

	public ImageFullScreenClickListener(CAChatGeneralAdapter.ImageClickListener.FullImageAction holder)
	{
		this.holder = holder;
	}
	@Override
	public void onClick(View view)
	{
		// The URL comes from the adapter, and the cached bitmap string is looked up by message id.
		// Both go to fullImageView with the image view and message.
		String imageUrl = CAChatGeneralAdapter.getImageUrl(holder.outer.adapter, this.holder.outer.message);
		String bitmapString = holder.outer.adapter.bitmapStrings.get(this.holder.outer.message.getMessageId());
		holder.outer.adapter.chatListener.fullImageView(holder.outer.imageView, imageUrl, this.holder.outer.message, bitmapString);
	}
}
