package model;

import java.util.List;

/**
 * The content server's answer to an NFT looks query ("nft/getLooks" with an access code): the looks
 * that the code opens.
 */
public class NftLooksResponse {
    public Data data;

    /** The answer's data: its looks. */
    public static class Data {
        public List<Look> looks;
    }

    /** One look: its guid. */
    public static class Look {
        public String guid;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("NftLooksResponse[");
        if (data != null && data.looks != null) {
            for (Look look : data.looks) {
                text.append(' ').append(look.guid);
            }
        }
        return text.append(" ]").toString();
    }
}
