package network;

import java.util.ArrayList;
import java.util.List;

/** A list that a server call answers with. */
public class ListResult<T> {
    public List<T> results = new ArrayList<>();
}
