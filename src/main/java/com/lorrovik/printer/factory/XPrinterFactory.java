/*
 * Builds raw command byte arrays for XPrinter devices and sends nothing itself. Each method
 * returns the bytes for one operation, either an entry from the shared byteCommand table or fixed
 * command headers merged with GBK-encoded text. The column layouts estimate string width with a
 * fixed pixel width per character on a 384-pixel line. They then place the later columns with
 * absolute horizontal-position commands.
 */
package com.lorrovik.printer.factory;

import android.graphics.Bitmap;

import com.lorrovik.printer.pin.Pinyin;
import com.lorrovik.printer.util.BitmapUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class XPrinterFactory implements PrinterFactoryImpl {
    /**
     * Indexed by position, and several methods return these inner arrays directly rather than
     * copies, so callers must not modify returned arrays and entries must not be reordered without
     * updating every index used below.
     */
    private byte[][] byteCommand = {
            {0x1b, 0x40},//初始化：0
            {0x1b, 0x21, 0x30},//二倍高二倍宽：1
            {0x1b, 0x21, 0x38},//二倍宽：2
            {0x1b, 0x21, 0x31},//二倍高：3
            {0x1b, 0x21, 0x00},//默认字体正常大小：4
            {0x1b, 0x21, 0x01},//一倍高一倍宽：5
            {0x1b, 0x21, 0x08},//二倍高：6

            {0x1d, 0x21, 0x10},//一倍高二倍宽
            {0x1d, 0x21, 0x11},//二倍高
            {0x1d, 0x21, 0x22},//二倍高
            {0x1d, 0x21, 0x33},//三倍高和宽
            {0x1d, 0x21, 0x44},//四倍高和宽
            {0x1d, 0x21, 0x55},//五倍高和宽
            {0x1d, 0x21, 0x66},//六倍高和宽
            {0x1d, 0x21, 0x77},//八倍高和宽：14
            {0x1d, 0x21, 0x22},//二倍高和宽
            {0x1b, 0x7b, 0x33},//字符颠倒
            {0x1d, 0x42, 0x44},//字符黑白倒显
            {0x1d, 0x42, 0x55},//四倍高和宽
            {0x1b, 0x56, 0x66},//字符变粗
            {0x1b, 0x56, 0x77},//字符变细：20
            {0xa},//换行：21
            {0x1b, 0x61, 0},//左对齐：22
            {0x1b, 0x61, 0x1},//居中：23
            {0x1b, 0x61, 0x2},//右对齐：24
            {0x1b, 0x45, 0x1},//加粗：25
            {0x1b, 0x45, 0x0},//取消加粗：26
            {0x1b, 0x64, 0x2},//打印并向前走两行：27

            {0x1D, 0x42, 0},//Disable white on black printing mode.：28
            {0x1D, 0x42, 1},//Enable white on black printing mode.：29
            {0x1B, 0x32},
            {0x1D, 0x6B, 0x49},
    };

    /**
     * 定义图片的宽度为384个像素
     */
    private final int WIDTH_PIXEL = 384;

    @Override
    public byte[] initPrint() {
        // Returns the shared table entry itself, with no copy.
        return byteCommand[0];
    }

    @Override
    public byte[] normalText(String content, int size, int position, boolean bold) throws IOException {
        // Layout of the result is alignment, size, bold on or off, then text, and no line feed is
        // appended.
        byte[] alignment = initAlignment(position);
        byte[] fontSize = initFontSize(size);
        byte[] fontStyle;
        if (bold) {
            fontStyle = byteCommand[25];
        } else {
            fontStyle = byteCommand[26];
        }
        byte[] contentBytes = getGbk(content);
        byte[] data = new byte[alignment.length + fontSize.length + fontStyle.length + contentBytes.length];
        System.arraycopy(alignment, 0, data, 0, alignment.length);
        System.arraycopy(fontSize, 0, data, alignment.length, fontSize.length);
        System.arraycopy(fontStyle, 0, data, alignment.length + fontSize.length, fontStyle.length);
        System.arraycopy(contentBytes, 0, data, alignment.length + fontSize.length + fontStyle.length, contentBytes.length);
        return data;
    }

    @Override
    public byte[] printTwoColumn(String left, String right, int fontSize) throws IOException {
        // The buffer is sized with 100 spare bytes for the command prefixes and the optional wrap
        // prefix, then trimmed to the used length at the end.
        byte[] contentBytes = new byte[100 + getGbk(left + right).length];
        byte[] leftFontSize = initFontSize(fontSize);
        System.arraycopy(leftFontSize, 0, contentBytes, 0, leftFontSize.length);
        int end = 0 + leftFontSize.length;
        byte[] leftContent = getGbk(left);
        System.arraycopy(leftContent, 0, contentBytes, end, leftContent.length);
        end += leftContent.length;
        // A width of 0 covers an empty left string and one that exactly fills whole lines, so both
        // push the right column onto a new line.
        int leftOffset = getStringPixLength(left) % WIDTH_PIXEL;
        // For example, left "Total" is 5 characters at 12 px, or 60 px, which is at most 128, so
        // the right column stays on the same line.
        if (leftOffset > 128 || leftOffset == 0) {
            // The prefix is added before getOffset measures right, so its characters count toward
            // the right-aligned width.
            right = "\n\t\t" + right;
        }
        // For example, right "9.50" measures 48 px, giving offset 336, which is encoded as low
        // byte 80 and high byte 1.
        byte[] offsetCommand = setLocation(getOffset(right));
        System.arraycopy(offsetCommand, 0, contentBytes, end, offsetCommand.length);
        end += offsetCommand.length;
        byte[] rightContent = getGbk(right);
        System.arraycopy(rightContent, 0, contentBytes, end, rightContent.length);
        end += rightContent.length;
        byte[] autoNextLine = printAndFeedLine();
        System.arraycopy(autoNextLine, 0, contentBytes, end, autoNextLine.length);
        return Arrays.copyOf(contentBytes, end + autoNextLine.length);
    }

    @Override
    public byte[] printThreeColumn(String left, String mid, String right, int fontSize) throws IOException {
        // The buffer holds 200 spare bytes for the three command prefixes, and the result is
        // trimmed by copyOf.
        byte[] contentBytes = new byte[200 + getGbk(left + mid + right).length];
        byte[] leftFontSize = initFontSize(fontSize);
        System.arraycopy(leftFontSize, 0, contentBytes, 0, leftFontSize.length);
        int end = 0 + leftFontSize.length;
        byte[] leftContent = getGbk(left);
        System.arraycopy(leftContent, 0, contentBytes, end, leftContent.length);
        end += leftContent.length;
        // The middle column starts at the fixed 192 px midpoint, so a left column past 192 px, or
        // of zero width, moves it to a new line.
        int leftOffset = getStringPixLength(left) % WIDTH_PIXEL;
        if (leftOffset > 192 || leftOffset == 0) {
            mid = "\n\t\t" + mid;
        }
        byte[] midOffset = setLocation(192);
        System.arraycopy(midOffset, 0, contentBytes, end, midOffset.length);
        end += midOffset.length;
        byte[] midContent = getGbk(mid);
        System.arraycopy(midContent, 0, contentBytes, end, midContent.length);
        end += midContent.length;

        // The right column is aligned to the line end in the same way as in printTwoColumn.
        byte[] rightOffset = setLocation(getOffset(right));
        System.arraycopy(rightOffset, 0, contentBytes, end, rightOffset.length);
        end += rightOffset.length;
        byte[] rightContent = getGbk(right);
        System.arraycopy(rightContent, 0, contentBytes, end, rightContent.length);
        end += rightContent.length;

        byte[] autoNextLine = printAndFeedLine();
        System.arraycopy(autoNextLine, 0, contentBytes, end, autoNextLine.length);
        return Arrays.copyOf(contentBytes, end + autoNextLine.length);
    }


    @Override
    public byte[] setWhiteOnBlack() {
        return byteCommand[29];
    }

    @Override
    public byte[] cancelWhiteOnBlack() {
        return byteCommand[28];
    }

    @Override
    public byte[] printBitmap(Bitmap bitmap) {
        return BitmapUtils.draw2PxPoint(bitmap);
    }

    @Override
    public byte[] printBarCode(String barCode, int barSize, int barHeight, int position) {
        byte[] contentCommand = strToBytes(barCode);
        byte[] alignment = initAlignment(position);
        byte[] size = {0x1D, 0x77, (byte) barSize};
        byte[] height = {0x1D, 0x68, (byte) barHeight};
        //条码打印
        byte[] printCommand = {0x1D, 0x6B, 0x49, (byte) barCode.length()};
        // The output order is alignment, module width, height, print header with type 0x49, then
        // the GBK data.
        return byteMerger(byteMerger(byteMerger(byteMerger(alignment, size), height), printCommand), contentCommand);
    }

    /**
     * Raw barcode command: the caller supplies the type byte and the length byte, and neither is
     * checked against code_str.
     */
    public byte[] printBarcode_1(int code_type, int code_length, String code_str) {
        //条码打印
        byte[] printCommand = {0x1D, 0x6B, (byte) code_type, (byte) code_length};
        byte[] contentCommand = strToBytes(code_str);
        return byteMerger(printCommand, contentCommand);
    }

    private byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * Round-trips through UTF-8 before GBK encoding, and returns null if the GBK charset is
     * unsupported.
     */
    private byte[] strToBytes(String s) {
        byte[] gbk_bytes = null;
        try {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            String s1 = new String(bytes, StandardCharsets.UTF_8);
            gbk_bytes = s1.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return gbk_bytes;
    }


    @Override
    public byte[] printAndFeedLine() {
        // Table entry 27 prints the buffer and feeds two lines, as its table comment says.
        return byteCommand[27];
    }

    @Override
    public byte[] printAndPaperFeed(int interval) {
        // Repeats entry 27 interval times, so 3 gives three copies (9 bytes), and zero or a
        // negative count gives an empty array.
        byte [] result = new byte[0];
        for (int i = 0; i < interval; i++){
            result = byteMerger(result, byteCommand[27]);
        }
        return result;
    }

    /**
     * 对齐都是相对于最右边的偏移
     */
    private int getOffset(String name) {

        // Returns the start position that makes name end exactly at the 384 px right edge, so "AB"
        // at 24 px gives 360.
        return WIDTH_PIXEL - getStringPixLength(name);
    }

    private int getOffset(String name, int guest) {
        // Same as above, but also reserves guest times 20 px.
        return WIDTH_PIXEL - getStringPixLength(name) - guest * 20;
    }

    /**
     * Estimates print width as 24 px for each character Pinyin.isChinese accepts and 12 px for any
     * other, so "Tea" gives 36 and an empty string gives 0.
     */
    private int getStringPixLength(String name) {
        int offset = 0;
        for (int i = 0; i < name.length(); i++) {
            if (Pinyin.isChinese(name.charAt(i))) {
                offset += 24;
            } else {
                offset += 12;
            }
        }
        return offset;
    }

    /**
     * Builds an ESC $ absolute-position command with the offset split into low and high bytes. For
     * example, 300 becomes 44 and 1.
     */
    private byte[] setLocation(int offset) {
        byte[] result = new byte[4];
        result[0] = 0x1B;
        result[1] = 0x24;
        result[2] = (byte) (offset % 256);
        result[3] = (byte) (offset / 256);
        return result;
    }


    private byte[] initAlignment(int position) {
        byte[] alignment = null;
        // 1 maps to centre, 2 to right, and any other value to left.
        switch (position) {
            case 1:
                alignment = byteCommand[23];
                break;
            case 2:
                alignment = byteCommand[24];
                break;
            default:
                alignment = byteCommand[22];
        }
        return alignment;
    }

    private byte[] initFontSize(int size) {
        byte[] fontSize = null;
        // 3 selects entry 8 and 2 selects entry 7. 1 and every other value fall back to entry 4,
        // the default size.
        switch (size) {
            case 3:
                fontSize = byteCommand[8];
                break;
            case 2:
                fontSize = byteCommand[7];
                break;
            case 1:
                fontSize = byteCommand[4];
                break;
            default:
                fontSize = byteCommand[4];
        }
        return fontSize;
    }


    private byte[] getGbk(String string) throws IOException {
        // Unlike strToBytes, an unsupported charset here propagates as an IOException to the
        // caller.
        return string.getBytes("GBK");
    }

    @Override
    public byte[] printQrCode(int align, String content, int modSize, int ecMode, int version) {
        // GS ( k (QR 码，模型 2)：选模型、模块大小、纠错等级 (0~3 即 L/M/Q/H)、存入数据、打印；版本由打印机按数据长度自动选择
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        byte[] model = {0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00};
        byte[] size = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) modSize};
        // Accepts either 0 to 3 or the ASCII form 0x30 to 0x33, so 1 and 0x31 both give 0x31.
        byte[] level = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, (byte) (ecMode < 0x30 ? 0x30 + ecMode : ecMode)};
        // The stored length counts the data plus 3 bytes for the function header, so 20 data bytes
        // give 23, or 0x17 then 0x00.
        byte[] store = {0x1D, 0x28, 0x6B, (byte) ((data.length + 3) % 256), (byte) ((data.length + 3) / 256), 0x31, 0x50, 0x30};
        byte[] print = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30};
        // QR data is encoded as UTF-8, unlike the GBK used for text, and alignment is sent before
        // the QR commands.
        return byteMerger(byteMerger(byteMerger(byteMerger(byteMerger(byteMerger(initAlignment(align), model), size), level), store), data), print);
    }


}
