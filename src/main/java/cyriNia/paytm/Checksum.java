/*
 * Gson target for the checksum reply. Its only key, CHECKSUMHASH, maps to checksumHash, which is
 * null when absent.
 */
package cyriNia.paytm;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of generateChecksum.php: {"CHECKSUMHASH":"..."}
 */
public class Checksum {

    @SerializedName("CHECKSUMHASH")
    private String checksumHash;

    public String getChecksumHash() {
        return checksumHash;
    }
}
