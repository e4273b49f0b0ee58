import java.util.Locale;

import javax.imageio.plugins.jpeg.JPEGImageWriteParam;

public class QualityWriteParam extends JPEGImageWriteParam {

	private final OspreyFileLoader owner;

	public QualityWriteParam(OspreyFileLoader owner) throws Exception {
   		super(Locale.getDefault());
		this.owner = owner;
   	}

	/**
	 * Stores 256 minus quality times 256. For example, 0.0 gives 256, 0.5 gives 128 and 1.0 gives
	 * 0.
	 */
	public void setCompressionQuality(float quality) {
		if ((quality < 0.0F) || (quality > 1.0F)) {
		    throw new IllegalArgumentException("Quality out-of-bounds!");
		}
		this.compressionQuality = 256.0F - (quality * 256.0F);
   	}
	
}
