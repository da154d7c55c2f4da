/*
 * Subclasses the AndroidX FileProvider without adding or overriding anything, so it behaves
 * exactly as that provider.
 */
package com.smart.pos.sales.accounting;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider
{

}
