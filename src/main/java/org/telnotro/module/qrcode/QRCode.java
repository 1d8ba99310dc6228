/*
 * Renders text as a SIZE×SIZE PNG QR code using zxing.
 */
package org.telnotro.module.qrcode;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码生成（zxing）
 */
public class QRCode
{
	private static final int SIZE = 200;

	/**
	 * 将内容（UTF-8）编码为二维码PNG写入输出流
	 */
	public void encoderQRCode(String content, OutputStream out)
	{
		try
		{
			HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// Non-ASCII content is encoded as UTF-8 bytes.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
			for(int x = 0; x < SIZE; x++)
			{
				for(int y = 0; y < SIZE; y++)
				{
					// Dark modules become black and light ones white, one pixel per matrix cell.
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			// out is not closed here. Encoding and I/O failures are rethrown as RuntimeException.
			ImageIO.write(image, "png", out);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
