/*
 * Map of header name to value list whose get and containsKey ignore the case of the key. It does
 * this by rewriting the key to the matching stored key before the lookup. For example, if
 * "Content-Type" is stored, get("content-type") finds it. put, putAll and remove use the key
 * exactly as given. Every other call goes straight to the wrapped map.
 */
package com.sina.sinalivesdk.refactor.post.http;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 大小写不敏感的Map
 * 
 */
public final class CaseInsensitiveMap implements Map<String, List<String>>
{
	private Map<String, List<String>> headers;

	public CaseInsensitiveMap()
	{
		this.headers = new HashMap<String, List<String>>();
	}

	public CaseInsensitiveMap(Map<String, List<String>> map)
	{
		if (map != null)
		{
			// The given map is used as is, not copied, so changes made through this wrapper also
			// change the caller's map.
			this.headers = map;
		} else
		{
			this.headers = new HashMap<String, List<String>>();
		}
	}

	/**
	 * Scans every key, so a lookup costs time linear in the number of headers. When keys differ
	 * only by case, the first one in iteration order wins. A null key, or a key with no match, is
	 * returned unchanged.
	 */
	private String normalizeKey(Object obj)
	{
		if (obj == null)
		{
			return null;
		} else
		{
			String realKey = (String) obj;
			Set<String> keys = this.keySet();

			if (keys == null)
			{
				return realKey;
			}

			for (String key : this.keySet())
			{
				// Skips the null key that HttpURLConnection uses for the status line.
				if (key != null)
				{
					if (realKey.toLowerCase().equals(key.toLowerCase()))
					{
						realKey = key;
						break;
					}
				}
			}
			return realKey;
		}
	}

	public void clear()
	{
		this.headers.clear();
	}

	public boolean containsKey(Object key)
	{
		return this.headers.containsKey(this.normalizeKey(key));
	}

	public boolean containsValue(Object value)
	{
		return this.headers.containsValue(value);
	}

	public Set<Entry<String, List<String>>> entrySet()
	{
		return this.headers.entrySet();
	}

	public List<String> get(Object key)
	{
		return this.headers.get(this.normalizeKey(key));
	}

	public boolean isEmpty()
	{
		return this.headers.isEmpty();
	}

	public Set<String> keySet()
	{
		return this.headers.keySet();
	}

	public List<String> put(String key, List<String> value)
	{
		return this.headers.put(key, value);
	}

	public void putAll(Map<? extends String, ? extends List<String>> map)
	{
		this.headers.putAll(map);
	}

	public List<String> remove(Object key)
	{
		return this.headers.remove(key);
	}

	public int size()
	{
		return this.headers.size();
	}

	public Collection<List<String>> values()
	{
		return this.headers.values();
	}
}
