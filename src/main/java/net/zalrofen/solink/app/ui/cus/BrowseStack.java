/*
 * Keeps a path of directory names as a stack. addDirectory pushes, removeCurrentDirectory pops,
 * getCurrentDirectory reads the top and getLastDirectory reads the entry below it. Reads on an
 * empty stack return "" and removal then does nothing.
 */
package net.zalrofen.solink.app.ui.cus;

import java.util.Stack;

public class BrowseStack {

    private Stack stack;

    public BrowseStack()
    {
        stack = new Stack();
    }

    public String getCurrentDirectory()
    {
        if(this.stack.empty()==true)
            return "";

        return this.stack.peek().toString();
    }

    public String getLastDirectory()
    {
        if(this.stack.empty()==true)
            return "";

        String dir="";

        try {
            // With a single entry this index is -1, so the exception is swallowed and "" is
            // returned.
            dir = this.stack.get(this.stack.size() - 2).toString();
        }catch (Exception ce)
        {

        }


        return dir;
    }

    public void removeCurrentDirectory()
    {
        if(this.stack.empty()==true)
            return;

        this.stack.remove(this.stack.size()-1);
    }

    public void addDirectory(String dir)
    {
        this.stack.push(dir);
    }

    public boolean isEmpty()
    {
        return this.stack.empty();
    }

    public int getStackSize(){
        if(this.stack==null){
            return 0;
        }
        return this.stack.size();
    }
}
