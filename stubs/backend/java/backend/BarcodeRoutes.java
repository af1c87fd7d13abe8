// Stand-in for the barcode image site the payment screen loads: the number in the path drawn as a Code 128 barcode JPEG.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

public final class BarcodeRoutes {
    static void register(StubServer s) {
        s.on("GET", "/barcode/c128b/*", r -> {
            if (!r.rest().endsWith(".jpg")) return null;
            BitMatrix bars = new Code128Writer().encode(r.rest().substring(0, r.rest().length() - 4), BarcodeFormat.CODE_128, 300, 100);
            BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            for (int x = 0; x < bars.getWidth(); x++)
                for (int y = 0; y < bars.getHeight(); y++) image.setRGB(x, y, bars.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            return new Reply(200, "image/jpeg", jpeg.toByteArray());
        });
    }
}
