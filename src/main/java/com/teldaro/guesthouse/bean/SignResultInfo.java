/*
 * Declares a type with no fields or methods.
 */
package com.teldaro.guesthouse.bean;

public class SignResultInfo {

}
