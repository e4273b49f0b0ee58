/*
 * JPEG write settings for the default locale whose quality setter accepts values from 0.0 to 1.0
 * inclusive and throws IllegalArgumentException for any other value.
 */
import java.util.Locale;

import javax.imageio.plugins.jpeg.JPEGImageWriteParam;

public class QualityWriteParam extends JPEGImageWriteParam {

	private final OspreyFileLoader owner;

	public QualityWriteParam(OspreyFileLoader owner) throws Exception {
   		super(Locale.getDefault());
		this.owner = owner;
   	}

	/**
	 * Stores the quality as given, in the range 0.0 to 1.0.
	 */
	public void setCompressionQuality(float quality) {
		if ((quality < 0.0F) || (quality > 1.0F)) {
		    throw new IllegalArgumentException("Quality out-of-bounds!");
		}
		this.compressionQuality = quality;
   	}
	
}
