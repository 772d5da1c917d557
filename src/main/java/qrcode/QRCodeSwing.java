/*
 * Gives the logger name used by the QR code writers.
 */
package qrcode;

public class QRCodeSwing {
}
