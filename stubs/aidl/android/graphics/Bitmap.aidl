// Declares the framework's Bitmap parcelable for aidl (android-all's Bitmap implements Parcelable).
package android.graphics;

parcelable Bitmap;
