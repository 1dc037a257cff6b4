package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The province/city tree of the region picker, read from assets/regions.txt: one province a line,
 * "province:city,city,...", codes counted from 1 in file order.
 */
public class CardOptionStore {
	private final Context context;
	private final Vector<CardOption> options = new Vector<CardOption>();

	public CardOptionStore(Context context) {
		this.context = context;
	}

	public void load() {
		options.clear();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getAssets().open("regions.txt"), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				int colon = line.indexOf(':');
				if (line.startsWith("#") || colon < 0)
					continue;
				CardOption province = option(line.substring(0, colon), options.size() + 1);
				for (String city : line.substring(colon + 1).split(","))
					province.children.add(option(city, province.children.size() + 1));
				options.add(province);
			}
			in.close();
		} catch (Exception e) {
			AppLog.error("CardOptionStore", "regions.txt", e);
		}
	}

	private static CardOption option(String name, int code) {
		CardOption o = new CardOption();
		o.name = name.trim();
		o.code = code;
		return o;
	}

	public int size() {
		return options.size();
	}

	public CardOption get(int index) {
		return options.get(index);
	}

	public int getCode(int index) {
		return options.get(index).code;
	}
}
