// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): a file; saved bytes stay in process, seed files are fetched from their url.
package com.parse;

public class ParseFile {
	String name, url;
	byte[] data;

	public ParseFile(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	ParseFile(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public void save() throws ParseException {
		if (url == null)
			ParseStandIn.saveFile(this);
	}

	public void saveInBackground(SaveCallback callback) {
		ParseStandIn.inBackground(() -> { save(); return null; }, callback == null ? null : (r, e) -> callback.done(e));
	}

	public byte[] getData() throws ParseException {
		if (data == null)
			data = ParseStandIn.fileData(url);
		return data;
	}

	public void getDataInBackground(GetDataCallback callback) {
		ParseStandIn.inBackground(this::getData, callback == null ? null : callback::done);
	}
}
