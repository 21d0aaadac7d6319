/*
 * Gives subclasses a fingerprint that is read once: a subclass supplies only the raw stream
 * through getFpStream, and getFingerPrintData drains that stream into a byte array and caches it.
 * The marketplace store and the URI factory both return null here.
 */
package com.dalralix.refapp.plugin.base.business;

import com.atlassian.upm.license.storage.lib.AtlassianMarketplaceUriFactory;
import com.atlassian.upm.license.storage.lib.ThirdPartyPluginLicenseStorageManager;
import com.dalralix.refapp.plugin.base.DalralixException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.context.ApplicationContext;

public abstract class AbstractVProduct implements VProduct {
	
	private byte[] fingerprint;
	
	private ApplicationContext applicationContext;
	
	protected abstract InputStream getFpStream() throws DalralixException;
    
	
	@Override
	public byte []getFingerPrintData() throws DalralixException  {
		// The cache test is a null check, so a failed read leaves it empty and the next call
		// fetches a fresh stream; an empty stream caches a zero-length array.
		if(fingerprint == null){
			byte[] data = new byte[1000];
			BufferedInputStream bis = new BufferedInputStream(getFpStream());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			try {
				// Reads in chunks of up to 1000 bytes until read returns -1, so a 2500-byte stream
				// takes three writes: 1000, 1000 and 500.
				int length = bis.read(data);
				while (length != -1) {
					bos.write(data, 0, length);
					length = bis.read(data);
				}
				bis.close();
				fingerprint = bos.toByteArray();
			} catch (IOException e) {
				throw new DalralixException("Error reading product fp stream", e);
			}
		}
		return fingerprint;
	}

	@Override
	public ThirdPartyPluginLicenseStorageManager getMarketplaceLicenseStore() {
		return null;
	}

	@Override
	public AtlassianMarketplaceUriFactory getUriFactory() {
		return null;
	}

}
