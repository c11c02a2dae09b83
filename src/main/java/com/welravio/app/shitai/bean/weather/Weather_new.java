/*
 * Another empty class with no fields or methods to use.
 */
package com.welravio.app.shitai.bean.weather;

public class Weather_new {
}
