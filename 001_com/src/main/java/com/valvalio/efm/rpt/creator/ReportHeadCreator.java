/*
 * Builds the report header grid. With no head text it is one line of displayed column names;
 * otherwise the text is split into lines on '|' and cells on ',', padded to a rectangle, then
 * given column spans, row-merge flags and row spans in that order, since the row steps index every
 * line up to the longest length and row spans read the merge flags.
 */
package com.valvalio.efm.rpt.creator;

import com.valvalio.efm.rpt.bean.ColumnMeta;
import com.valvalio.efm.rpt.bean.DataCell;
import com.valvalio.efm.rpt.bean.EfmReportData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class ReportHeadCreator {
	
	private final EfmReportData rptData;
	
	private final String head;
	
	private final List<List<DataCell>> headLineList = new ArrayList<List<DataCell>>();
	
	public ReportHeadCreator(EfmReportData rptData, String head) {
		this.rptData = rptData;
		this.head = head;
	}

	public void create(){
		if(StringUtils.isEmpty(head)){
			createHeadFromMeta();
			rptData.setReportHead(headLineList);
			return;
		}
		
		int maxLineLen = parseHeadStr(head);
		
		paddingToMaxLineLength(maxLineLen);
		
		computeColSpan();
		
		computeRowMerged(maxLineLen);
		
		computeRowSpan(maxLineLen);
		
		rptData.setReportHead(headLineList);
		
	}
	
	private void createHeadFromMeta() {
		List<ColumnMeta> colMeta = rptData.getColMeta();
		List<DataCell> headLine = new ArrayList<DataCell>(colMeta.size());
		headLineList.add(headLine);
		for (ColumnMeta col : colMeta) {
			if(!col.getColumn().isColDisplay()){
				continue;
			}
			DataCell dataCell = new DataCell();
			dataCell.setValue(col.getColName());
			headLine.add(dataCell);
		}
	}

	private int parseHeadStr(String rptHead) {
		String[] headLines = rptHead.split("\\|");
		int maxLineLen = 0;
		for (String headLine : headLines) {
			List<DataCell> headLineArr = new ArrayList<DataCell>();
			headLineList.add(headLineArr);
			String[] cells = headLine.split(",");
			Object preValue = null;
			for (int i = 0; i < cells.length; i++) {
				DataCell headCell = new DataCell();
				headCell.setValue(cells[i].trim());
				// A cell equal to its left neighbour is column-merged; the first cell compares
				// with null and, being a trimmed string, never matches.
				headCell.setColmerged(ObjectUtils.equals(headCell.getValue(), preValue));
				preValue = headCell.getValue();
				headLineArr.add(headCell);
			}
			if(maxLineLen < headLineArr.size()){
				maxLineLen = headLineArr.size();
			}
		}
		return maxLineLen;
	}

	private void paddingToMaxLineLength(int maxLineLen) {
		for (List<DataCell> headLineArr : headLineList) {
			int headLineArrSize = headLineArr.size();
			for (int i = 0; i < maxLineLen - headLineArrSize; i++) {
				DataCell headCell = new DataCell();
				headCell.setValue("");
				// The first padding cell starts a new empty span and the later ones merge into it.
				headCell.setColmerged(i > 0);
				headLineArr.add(headCell);
			}
		}
	}
	
	private void computeColSpan(){
		for (List<DataCell> headLineArr : headLineList) {
			int colspan = 1;
			// Scanning right to left, merged cells are counted and the count goes to the next
			// unmerged cell: for A, A, B, B gets colspan 1 and the first A gets 2.
			for (int i = headLineArr.size() - 1; i >= 0; i--) {
				DataCell dataCell = headLineArr.get(i);
				if(dataCell.isColmerged()){
					colspan++;
				}else{
					dataCell.setColspan(colspan);
					colspan = 1;
				}
			}
		}
	}
	
	private void computeRowSpan(int maxLineLen){
		// Per column, bottom up, a run of row-merged cells lengthens the span of the cell above
		// them; that cell is skipped when column-merged, as its span belongs to a cell on its
		// left.
		for (int j = 0; j < maxLineLen; j++) {
			int rowspan = 1;
			for (int i = headLineList.size() - 1; i >= 0; i--) {
				DataCell dataCell = headLineList.get(i).get(j);
				if(dataCell.isRowmerged()){
					rowspan++;
				}else{
					if(!dataCell.isColmerged()){						
						dataCell.setRowspan(rowspan);
					}
					rowspan = 1;
				}
			}
		}
	}
	
	private void computeRowMerged(int maxLineLen){
		for (int i = headLineList.size() - 1; i > 0; i--) {
			for (int j = 0; j < maxLineLen; j++) {
				DataCell headCell = headLineList.get(i).get(j);
				if(headCell.isRowmerged()){
					continue;
				}
				DataCell upperCell = headLineList.get(i - 1).get(j);
				if(upperCell.isRowmerged() || upperCell.isColmerged()){
					continue;
				}
				// A cell is row-merged when it equals the cell directly above: for the head
				// "A,B|A,C" the lower A merges, giving the upper A rowspan 2.
				boolean rowMerged = ObjectUtils.equals(headCell.getValue(), upperCell.getValue());
				headCell.setRowmerged(rowMerged);
			}
		}
	}

}
