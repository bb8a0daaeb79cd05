/*
 * Holds the keys of in-flight requests that post uses to drop duplicates, kept in a plain list
 * behind a lazily created shared instance.
 */
package net.jalvovia;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录最近请求避免重复提交
 */
public class RequestHistory {

    public static RequestHistory instance;

    /**
     * May hold the same key more than once, because add does not check for an existing entry.
     */
    private List<String> urls=new ArrayList<>();

    public static RequestHistory getInstance(){
        if(instance==null){
            instance=new RequestHistory();
        }
        return instance;
    }

    public void remove(String url){
        // These null checks recreate the list if the field was ever cleared.
        if(urls==null){
            urls=new ArrayList<>();
        }
        int size=urls.size();
        int index=-1;
        // The loop keeps the last matching index, so each call removes one occurrence, the most
        // recently added.
        for(int i=0;i<size;i++){
            if(urls.get(i).equals(url)){
                index=i;
            }
        }
        if(index>-1){
            urls.remove(index);
        }
    }

    public boolean contains(String url){
        if(urls==null){
            urls=new ArrayList<>();
            return false;
        }
        if(urls.contains(url)){
            return true;
        }
        return false;
    }

    public void add(String url){
        if(urls==null){
            urls=new ArrayList<>();
        }
        urls.add(url);
    }
}
