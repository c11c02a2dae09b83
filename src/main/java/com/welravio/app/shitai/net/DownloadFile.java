/*
 * Declares an empty class; it holds no fields or methods.
 */
package com.welravio.app.shitai.net;

public class DownloadFile {

}
