package jp.brinenia.baby.pool;

import java.util.List;
import java.util.Set;

/**
 * <p>POOLマネージャインタフェイス</p>
 * コンテナ型で、各POOLを纏めるクラス
 */
public interface PoolManager {
  
  /**
   * プールの取り出し
   */
  public Pool getPool(Object aTypeName);
  
  /**
   * <p>プールを登録する</p>
   */
  public Pool putPool(Object aTypeName,Pool aPool);
  
  /**
   * <p>削除する</p>
   */
  public Pool removePool(Object aTypeName);
  
  /**
   * <p>キーを取り出す</p>
   */
  public Set keys();
  
  /**
   * <p>プールをリスト化する</p>
   */
  public List pools();
  
  /**
   * <p>プールを閉じる</p>
   */
  public void closeAll();
  
  /**
   * <p>バッグを回収する</p>
   */
  public void takeBackAll();
  
  /**
   * <p>クリアする</p>
   */
  public void clearAll();
  
  /**
   * <p>サイズ</p>
   */
  public int size();
  
}
