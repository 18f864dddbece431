package com.belrivia.manifest;

import com.belrivia.manifest.pojos.Manifest;

/**
 * Interface to inform listeners of the outcome of a manifest download
 */
public interface IManifestListener {

	/**
	 * called upon a successful manifest download
	 *
	 * @param manifest the downloaded manifest
	 */
	void successfullyDownloadedManifest(Manifest manifest);

	/**
	 * called upon a failed attempt to download a manifest.
	 */
	void failedToDownloadManifest();
}
