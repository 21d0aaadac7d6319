/*
 * Turns a DataPanelDTO into the REST view model for one page of results. It copies the id, title
 * and error messages, and maps each header cell and each row cell field by field into a cell
 * model. The paging flags come from the JqlSearchProperties used for the search. hasPrevious is
 * true whenever the start offset is not 0, and hasNext relies on the caller having asked for one
 * more row than it shows.
 */
package com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.converter;

import com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.model.DataPanelCellRestViewModel;
import com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.model.DataPanelLineRestViewModel;
import com.dalralix.jira.plugins.exocet.rest.runtime.datapanel.model.DataPanelRestViewModel;
import com.dalralix.jira.plugins.exocet.service.datapanel.JqlSearchProperties;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelCellValueDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelDTO;
import com.dalralix.jira.plugins.exocet.webpanel.view.DataPanelLineDTO;

import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class DtoToRestModelDatapanelConverter {

    public DtoToRestModelDatapanelConverter() {
    }

    /**
     * Rows must be set before handleHasNext runs, because that step counts and may shorten the
     * converted row list.
     */
    public DataPanelRestViewModel convert(DataPanelDTO dataPanelDTO, JqlSearchProperties jqlSearchProperties){
        DataPanelRestViewModel dataPanelRestViewModel = new DataPanelRestViewModel();
        dataPanelRestViewModel.setId(dataPanelDTO.getId());
        dataPanelRestViewModel.setTitle(dataPanelDTO.getTitle());
        dataPanelRestViewModel.setErrorMessages(dataPanelDTO.getErrorMessages());
        dataPanelRestViewModel.setHeaders(dataPanelDTO.getHeaders()
                .stream()
                .map(dataPanelCellValueDTO -> this.convert(dataPanelCellValueDTO))
                .collect(Collectors.toList()));
        dataPanelRestViewModel.setRows(dataPanelDTO.getTableLines()
                .stream()
                .map(dataPanelLineDTO -> this.convert(dataPanelLineDTO))
                .collect(Collectors.toList()));
        dataPanelRestViewModel.setHasPrevious(hasPrevious(jqlSearchProperties));
        handleHasNext(dataPanelRestViewModel, jqlSearchProperties);
        return dataPanelRestViewModel;
    }

    private boolean hasPrevious(JqlSearchProperties jqlSearchProperties) {
        // Any non-zero offset counts as having a previous page; for example, start 5 gives true
        // and start 0 gives false.
        return jqlSearchProperties.getPagerFilter().getStart() != 0;
    }

    private boolean hasNext(DataPanelRestViewModel dataPanelRestViewModel, JqlSearchProperties jqlSearchProperties) {
        // The page size here is the enlarged size from the caller, so with max 5 it is 6. Six rows
        // mean at least one more result exists, while five or fewer mean this is the last page.
        return dataPanelRestViewModel.getRows().size() == jqlSearchProperties.getPagerFilter().getPageSize();
    }

    private void handleHasNext(DataPanelRestViewModel dataPanelRestViewModel, JqlSearchProperties jqlSearchProperties) {
        boolean hasNext = hasNext(dataPanelRestViewModel, jqlSearchProperties);
        dataPanelRestViewModel.setHasNext(hasNext);
        if (hasNext){
            // Removes the extra probe row so the client sees only the page size it asked for; this
            // needs the converted row list to be modifiable.
            dataPanelRestViewModel.getRows().remove(dataPanelRestViewModel.getRows().size()-1);
        }
    }

    private DataPanelLineRestViewModel convert(DataPanelLineDTO dataPanelLineDTO) {
        DataPanelLineRestViewModel lineRestViewModel = new DataPanelLineRestViewModel();
        lineRestViewModel.setIssueKey(dataPanelLineDTO.getIssueKey());
        lineRestViewModel.setColumns(dataPanelLineDTO.getColumns()
                .stream()
                .map(dataPanelCellValueDTO -> this.convert(dataPanelCellValueDTO))
                .collect(Collectors.toList()));
        return lineRestViewModel;
    }

    /**
     * Copies the cell fields one to one; the same mapping serves both header cells and row cells.
     */
    private DataPanelCellRestViewModel convert(DataPanelCellValueDTO dataPanelCellValueDTO) {
        DataPanelCellRestViewModel cellRestViewModel = new DataPanelCellRestViewModel();
        cellRestViewModel.setColumnId(dataPanelCellValueDTO.getIdColumn());
        cellRestViewModel.setHasLinkFormat(dataPanelCellValueDTO.hasLinkFormat());
        cellRestViewModel.setLink(dataPanelCellValueDTO.getLink());
        cellRestViewModel.setValue(dataPanelCellValueDTO.getValue());
        cellRestViewModel.setValues(dataPanelCellValueDTO.getValues());
        return cellRestViewModel;
    }
}
