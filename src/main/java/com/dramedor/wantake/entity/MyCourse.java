/*
 * Holds the query parameters for a course request: uid, pagenum, keyword, seltype and currentpage,
 * all strings. They can be set one by one through the setters or all at once through the
 * five-argument constructor.
 */
package com.dramedor.wantake.entity;

public class MyCourse {
 //   <"uid": "用户ID",--使用帮他人创建教程传null
  //  "pagenum": "请求页码",
   // "keyword","=”搜索关键字”--备用，优先级1较低
    //"seltype": "选择类别ID”--备用，优先级2更低
    //"currentpage" : "当前页码",

    private String uid,pagenum,keyword,seltype,currentpage;

    public String getUid(){
        return uid;
    }

    public void setUid(String uid){
        this.uid=uid;
    }

    public String getPagenum(){
        return pagenum;
    }

    public void setPagenum(String pagenum){
        this.pagenum=pagenum;
    }

    public String getKeyword(){
        return keyword;
    }

    public void setKeyword(String keyword){
        this.keyword=keyword;
    }

    public String getSeltype(){
        return seltype;
    }

    public void setSeltype(String seltype){
        this.seltype=seltype;
    }

    public String getCurrentpage(){
        return currentpage;
    }

    public void setCurrentpage(String currentpage){
        this.currentpage=currentpage;
    }

    public MyCourse(){}

    /**
     * Arguments follow the field order. Because all five are Strings, swapping pagenum and
     * currentpage, for example, still compiles and goes unnoticed.
     */
    public MyCourse(String uid,String pagenum,String keyword,String seltype,String currentpage){

        this.uid=uid;
        this.pagenum=pagenum;
        this.keyword=keyword;
        this.seltype=seltype;
        this.currentpage=currentpage;
    }
}
